package com.evdanix.onlineconfig.api;

import android.content.Context;

import com.evdanix.onlineconfig.core.OnlineConfigManager;

/** Settings the server hands out, as kept on the device by the config update; "" when not given. */
public class OnlineConfig {
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(Context context, String key) {
        return context.getSharedPreferences(OnlineConfigManager.PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
