/*
 * Builds a single shared HTTP stack for the SDK: an OkHttp client with three interceptors and
 * 30-second connect, write and read timeouts, wrapped by a Retrofit instance that converts JSON
 * with Gson. The constructor's steps must run in order, since the client needs the interceptors
 * and Retrofit needs the client; getApiService then turns the ApiService interface into a callable
 * proxy.
 */
package com.brinoro.sdk.network.component;

import android.content.Context;

import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.BuildConfig;
import com.brinoro.sdk.network.api.ApiService;
import com.brinoro.sdk.network.interceptor.ApiToken;
import com.brinoro.sdk.network.interceptor.ApiUserAgent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiComponent {

    private ApiToken apiToken;

    private ApiUserAgent apiUserAgent;

    private HttpLoggingInterceptor httpLoggingInterceptor;

    private OkHttpClient okHttpClient;

    private static ApiComponent instance;

    private Retrofit retrofit;

    private ApiComponent(Context context) {
        initHttpLoggingInterceptor(context);
        initApiUserAgent(context);
        initApiToken(context);
        initOkHttpClient();
        initRetrofit();
    }

    /**
     * The Context from the first call is the only one used; later calls return the cached instance
     * and ignore their argument. Synchronizing stops two threads from each building a component.
     */
    public static synchronized ApiComponent getInstance(Context context) {
        if (null == instance) {
            instance = new ApiComponent(context);
        }
        return instance;
    }

    /**
     * HttpLoggingInterceptor starts at level NONE and logs nothing; only when the service
     * manager's flag is on is it raised to BODY, which logs headers and full bodies.
     */
    private void initHttpLoggingInterceptor(Context context) {
        httpLoggingInterceptor = new HttpLoggingInterceptor();
        if (BrinoRoServiceManager.getInstance(context).isHttpLoggingInterceptorEnable()) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
    }

    private void initApiUserAgent(Context context) {
        apiUserAgent = new ApiUserAgent(context);
    }

    private void initApiToken(Context context) {
        apiToken = new ApiToken(context);
    }

    /**
     * OkHttp runs application interceptors in the order they are added, so the logging interceptor
     * sees each request after the user-agent and token interceptors have handled it.
     */
    private void initOkHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(apiUserAgent)
                .addInterceptor(apiToken)
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private void initRetrofit() {
        // The system property points the SDK at another server, such as the stub on this machine.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("brinoro.sdk.base_url", BuildConfig.BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
