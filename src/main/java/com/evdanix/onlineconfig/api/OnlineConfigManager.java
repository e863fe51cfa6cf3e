package com.evdanix.onlineconfig.api;

import android.content.Context;

/**
 * The online configuration: the values the server gave, kept on the device (the "online_config"
 * preferences), null for a key it did not give.
 */
public class OnlineConfigManager {

    private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();

    public static OnlineConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(Context context, String key) {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, null);
    }
}
