/*
 * Builds and caches one Retrofit client for the JSON API. On first use, getInstance takes the base
 * URL from the static BASE_URL, then from the value saved in the session, then from the default
 * server string. The client is kept until resetRetrofitObject or setDefaultUrl clears it, and the
 * next getInstance then builds a fresh one. create holds the shared HTTP setup and also serves a
 * client that uses another converter.
 */
package com.welratec.btrackmanager.remote;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the server at BASE_URL: the activation server (R.string.default_server_url)
 * until a key is activated, then the SERVERURL that the activation gave.
 */
public class MyRetrofit {

    public static String BASE_URL;
    public static Retrofit retrofit;

    public static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            // A URL set earlier in memory wins over the saved one; only a null or empty value
            // falls through to the session.
            if (BASE_URL == null || BASE_URL.isEmpty()) {
                String saved = new SessionHelper(context).getString(SessionConstant.BASE_URL);
                BASE_URL = saved.isEmpty() ? context.getString(R.string.default_server_url) : saved;
            }
            // Lenient Gson also accepts replies that are not strict JSON.
            retrofit = create(BASE_URL, GsonConverterFactory.create(new GsonBuilder().setLenient().create()));
        }
        return retrofit;
    }

    static Retrofit create(String baseUrl, retrofit2.Converter.Factory converter) {
        // Both reading and connecting time out after 60 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build();
    }

    public static void resetRetrofitObject() {
        // BASE_URL is left unchanged, so the rebuilt client uses whatever URL it holds at that
        // time.
        retrofit = null;
    }

    public static void setDefaultUrl(Context context) {
        BASE_URL = context.getString(R.string.default_server_url);
        // Setting BASE_URL here means the next getInstance skips the saved session URL, because
        // the field is no longer empty.
        retrofit = null;
    }
}
