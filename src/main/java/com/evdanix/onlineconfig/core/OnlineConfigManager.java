package com.evdanix.onlineconfig.core;

import android.content.Context;

/**
 * The app's online configuration: key/value strings kept in the SharedPreferences store
 * {@value #PREFS_NAME}, where the fetched configuration is written.
 */
public class OnlineConfigManager {

    public static final String PREFS_NAME = "online_config";

    private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();

    public static OnlineConfigManager getInstance() {
        return INSTANCE;
    }

    /** The value stored under key, or null when none is stored. */
    public String getConfig(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
