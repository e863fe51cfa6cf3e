package com.evdanix.config;

import android.content.Context;

import com.evdanix.ssx.lib_common.BuildManager;

/** The app's type, and the SKU (subject) the user studies as common.AppConfig keeps it. */
public class AppConfig {

    public static long getAppType(Context context) {
        return BuildManager.getInstance().getAppType();
    }

    public static long getSkuId(Context context) {
        return com.evdanix.common.AppConfig.getSkuId(context);
    }

    public static void setSkuId(Context context, long skuId) {
        com.evdanix.common.AppConfig.setSkuId(context, skuId);
    }
}
