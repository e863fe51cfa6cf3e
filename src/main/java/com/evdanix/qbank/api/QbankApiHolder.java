package com.evdanix.qbank.api;

import com.evdanix.tool_core.helper.ApplicationHelper;
import com.evdanix.common.AppConfig;
import com.evdanix.account.LoginState;
import com.evdanix.tool_core.helper.ApiHostHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The question-bank API and the user it works for. */
public class QbankApiHolder {

    private static String baseUrl;
    private static QbankApi api;

    /** The API at the base URL of the moment (the base-URL setting, else the question-bank host). */
    public static synchronized QbankApi getApi() {
        String url = ApiHostHelper.baseUrl("https://tk.api.example/");
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(QbankApi.class);
        }
        return api;
    }

    /** The app's logged-in user and current sku, as the question bank sees them. */
    public static class QbankUserConfig {

        public static long getUserId() {
            return LoginState.getUserId();
        }

        public static long getSkuId() {
            return AppConfig.getSkuId(ApplicationHelper.getContext());
        }
    }
}
