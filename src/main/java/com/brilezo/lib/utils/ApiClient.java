/*
 * Lazily builds one Retrofit instance with a Gson converter and ApiStoreClient.MAIN_THREAD as
 * callback executor; synchronized so concurrent first callers share it.
 */
package com.brilezo.lib.utils;

import com.qualator.photocollage.activity.store.net.ApiStoreClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the "more apps" service, at DWIConst.BASE_URL.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // Relative paths resolve against this base, e.g. "categories" becomes BASE_URL +
            // "categories".
            retrofit = new Retrofit.Builder()
                    .baseUrl(DWIConst.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ApiStoreClient.MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
