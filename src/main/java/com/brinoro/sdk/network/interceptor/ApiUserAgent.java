/*
 * Builds the User-Agent text once, in the constructor, as package/version (device version; brand
 * model). It then sets that text on each request, and header() replaces any User-Agent already
 * there. Because the values are read only at construction, they stay fixed for the life of this
 * interceptor.
 */
package com.brinoro.sdk.network.interceptor;

import android.content.Context;

import com.brinoro.sdk.utils.SdkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the game's package and version and the device in every request's User-Agent.
 */
public class ApiUserAgent implements Interceptor {

    private final String userAgent;

    public ApiUserAgent(Context context) {
        SdkUtil sdkUtil = SdkUtil.getInstance(context);
        userAgent = sdkUtil.getPackageName(context) + "/" + sdkUtil.getAppVersion(context)
                + " (" + sdkUtil.getDeviceVersion() + "; " + sdkUtil.getDeviceBrandModel() + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build());
    }
}
