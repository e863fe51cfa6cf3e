package com.evdanix.ssx.app_ssx.net;

import com.evdanix.tool_core.helper.ApiHostHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the app's API service on the base URL of ApiHostHelper. */
public class SsxHttpManager {

    private static final SsxHttpManager INSTANCE = new SsxHttpManager();

    private String baseUrl;
    private SsxService service;

    public static SsxHttpManager getInstance() {
        return INSTANCE;
    }

    /** The service on the current base URL; a changed setting gives a new one. */
    public synchronized SsxService getService() {
        String url = ApiHostHelper.getBaseUrl();
        if (service == null || !url.equals(baseUrl)) {
            baseUrl = url;
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(SsxService.class);
        }
        return service;
    }
}
