package com.welratec.btrackmanager.remote;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit client that reads the streaming server's XML status page ("stat"), served beside the
 * app's server at {@link MyRetrofit#BASE_URL}.
 */
public class TestMyRetrofit {

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static Retrofit getInstance() {
        if (retrofit == null || !MyRetrofit.BASE_URL.equals(retrofitUrl)) {
            retrofitUrl = MyRetrofit.BASE_URL;
            retrofit = MyRetrofit.create(retrofitUrl, SimpleXmlConverterFactory.create());
        }
        return retrofit;
    }
}
