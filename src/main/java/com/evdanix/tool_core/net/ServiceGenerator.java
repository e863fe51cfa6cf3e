/*
 * Keeps one shared Retrofit and rebuilds it only when the base URL changes.
 */
package com.evdanix.tool_core.net;

import com.evdanix.tool_core.helper.ApiHostHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit services on the API base URL (see {@link ApiHostHelper}). */
public class ServiceGenerator {

    /**
     * Read and written only inside the synchronized getService.
     */
    private static Retrofit retrofit;

    public static synchronized <S> S getService(Class<S> service) {
        String baseUrl = ApiHostHelper.getBaseUrl();
        // A change to the base URL property takes effect on the next call, as the old instance is
        // replaced.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
