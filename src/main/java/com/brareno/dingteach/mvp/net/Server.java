package com.brareno.dingteach.mvp.net;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Api client. The base URL is a setting: the system property
 * {@value #PROPERTY_URL} when set, otherwise the string resource server_url.
 */
public final class Server {

    public static final String PROPERTY_URL = "dingteach.server.url";

    private static volatile Api sApi;

    private Server() {
    }

    public static Api getApi() {
        if (sApi == null) {
            synchronized (Server.class) {
                if (sApi == null) {
                    sApi = new Retrofit.Builder()
                            .baseUrl(getBaseUrl())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(Api.class);
                }
            }
        }
        return sApi;
    }

    private static String getBaseUrl() {
        String url = System.getProperty(PROPERTY_URL);
        if (url == null || url.isEmpty()) {
            url = App.getInstance().getString(R.string.server_url);
        }
        // Retrofit resolves the relative endpoint paths against a base that ends in "/".
        return url.endsWith("/") ? url : url + "/";
    }
}
