package com.brinoro.sdk.network.interceptor;

import android.content.Context;

import com.brinoro.sdk.utils.Preferences;
import com.brinoro.sdk.utils.SdkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored access token as a bearer Authorization header; it is read for each request, so
 * a token a reply stored is used by the next one.
 */
public class ApiToken implements Interceptor {

    private final SdkUtil sdkUtil;

    public ApiToken(Context context) {
        sdkUtil = SdkUtil.getInstance(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = sdkUtil.getPreferences().getSharedInfo(Preferences.Key.USER_ACCESS_TOKEN);
        Request request = chain.request();
        if (!sdkUtil.isStringEmpty(token)) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    }
}
