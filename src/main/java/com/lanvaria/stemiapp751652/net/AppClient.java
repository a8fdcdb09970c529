/*
 * Builds two Retrofit instances on first use: one with 15-second timeouts for ordinary calls and
 * one with 60-second timeouts for uploads. Each getter rebuilds its instance when the current base
 * URL no longer matches, so a changed system property takes effect on the next call.
 */
package com.lanvaria.stemiapp751652.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on ApiStores.BASE_URL, or on the base URL that the system property "api.base.url"
 * names (the start command and the tests point it at the stub server).
 */
public class AppClient {
    /**
     * Static fields, so one instance of each is shared by every caller in the process.
     */
    private static Retrofit mRetrofit;
    private static Retrofit mFileRetrofit;

    public static String baseUrl() {
        return System.getProperty("api.base.url", ApiStores.BASE_URL);
    }

    public static Retrofit retrofit() {
        // Rebuilds when nothing is built yet or the stored base URL differs from the trimmed
        // property value.
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl().trim())) {
            mRetrofit = build(15);
        }
        return mRetrofit;
    }

    /** For multipart uploads: longer timeouts. */
    public static Retrofit fileRetrofit() {
        if (mFileRetrofit == null || !mFileRetrofit.baseUrl().toString().equals(baseUrl().trim())) {
            mFileRetrofit = build(60);
        }
        return mFileRetrofit;
    }

    /**
     * The connect, read and write timeouts all get the same value. Gson converts replies into the
     * response classes, and calls can return RxJava 2 types.
     */
    private static Retrofit build(int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
