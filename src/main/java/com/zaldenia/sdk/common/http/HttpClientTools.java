/*
 * Keeps one OkHttpClient and one Retrofit, both built on first use and shared by every later
 * caller. Retrofit parses replies with Gson and returns RxJava types. Every request it sends
 * passes through K1InterceptorData.
 */
package com.zaldenia.sdk.common.http;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientTools {


    /**
     * The timeouts are in milliseconds, since the builder below uses them with
     * TimeUnit.MILLISECONDS.
     */
    public static final int CONNECT_TIME_OUT = 5000;
    public static final int READ_TIME_OUT = 5000;

    static OkHttpClient okHttpClient;
    public static Retrofit retrofit;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // The client uses no proxy and no retry, so a failed connection is reported to the
            // caller at once instead of being tried again.
            okHttpClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .retryOnConnectionFailure(false)
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new K1InterceptorData())
                    .build();
        }

        return okHttpClient;
    }

    public static <T> T createJsonApi(String url, Class<T> clazz) {
        // The url argument is used only on the first call, so later calls get APIs on the first
        // base URL whatever they pass.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    //使用Gson转换
                    .addConverterFactory(GsonConverterFactory.create())
                    //支持RxJava
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit.create(clazz);
    }
}
