package com.evdanix.config;

import android.content.Context;

import com.evdanix.ssx.lib_common.BuildManager;

/** The app's type and the SKU (subject) the user studies, kept across starts. */
public class AppConfig {

    private static final String PREFS = "ssx_app_config";

    public static long getAppType(Context context) {
        return BuildManager.getInstance().getAppType();
    }

    public static long getSkuId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("sku_id", 1);
    }

    public static void setSkuId(Context context, long skuId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("sku_id", skuId).apply();
    }
}
