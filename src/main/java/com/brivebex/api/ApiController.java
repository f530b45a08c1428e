/*
 * One lazily created instance shares a single OkHttpClient, with a 30 second connect and 60 second
 * read timeout, across all services. The URL settings are read on every call, and each service is
 * built once per base URL and converter mode and then cached. Changing a setting at runtime
 * therefore yields a new service, while the old one stays in the cache.
 */
package com.brivebex.api;

import android.content.Context;

import com.brivebex.BuildConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. The base URLs are settings (system properties) that default to
 * the app server and Google's hosts, so that a run can point them at another server.
 */
public class ApiController {
    public static final String BASE_URL_SETTING = "iaccess.base_url";
    public static final String GOOGLE_URL_SETTING = "iaccess.google_base_url";
    public static final String GEOLOCATION_URL_SETTING = "iaccess.geolocation_base_url";

    private static ApiController controller;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Map<String, ApiInterface> services = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiController getInstance() {
        if (controller == null) {
            controller = new ApiController();
        }
        return controller;
    }

    public ApiInterface getService(Context context) {
        return service(System.getProperty(BASE_URL_SETTING, BuildConfig.BASE_URL), false);
    }

    public ApiInterface getPlainTextService(Context context) {
        return service(System.getProperty(BASE_URL_SETTING, BuildConfig.BASE_URL), true);
    }

    public ApiInterface getServiceForGoogle(Context context) {
        return service(System.getProperty(GOOGLE_URL_SETTING, "https://maps.googleapis.com/"), false);
    }

    public ApiInterface getServiceForGeoLocation(Context context) {
        return service(System.getProperty(GEOLOCATION_URL_SETTING, "https://www.googleapis.com/"), false);
    }

    /**
     * Synchronized so that two threads asking for the same key at once share one service instead
     * of each building one.
     */
    private synchronized ApiInterface service(String baseUrl, boolean plainText) {
        String key = baseUrl + plainText;
        ApiInterface service = services.get(key);
        if (service == null) {
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            if (plainText) {
                // Retrofit uses the first converter that accepts a type, so String and primitive
                // bodies go to the scalars converter and everything else falls through to Gson.
                builder.addConverterFactory(ScalarsConverterFactory.create());
            }
            service = builder.addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
            services.put(key, service);
        }
        return service;
    }
}
