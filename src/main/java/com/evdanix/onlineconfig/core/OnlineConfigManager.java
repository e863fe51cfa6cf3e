package com.evdanix.onlineconfig.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanix.tool_core.net.ServiceGenerator;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * The app's online configuration: key/value strings kept in the SharedPreferences store
 * {@value #PREFS_NAME}, where the fetched configuration is written.
 */
public class OnlineConfigManager {

    public static final String PREFS_NAME = "online_config";

    private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();

    /** The configuration on the API base URL: one JSON object of key/value strings. */
    interface ConfigApi {
        @GET("config/online")
        Observable<Map<String, String>> getConfig();
    }

    public static OnlineConfigManager getInstance() {
        return INSTANCE;
    }

    /** The value stored under key, or null when none is stored. */
    public String getConfig(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Fetches the configuration and writes its values into the store; a failed fetch keeps the stored ones. */
    public void update(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ServiceGenerator.getService(ConfigApi.class).getConfig().subscribeOn(Schedulers.io()).subscribe(config -> {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> entry : config.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }, error -> { });
    }
}
