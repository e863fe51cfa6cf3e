package com.evdanix.ssx.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanix.config.AppConfig;

public class SsxPrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ssx_prefs", Context.MODE_PRIVATE);
    }

    /** Whether the popup has not yet been shown to this user. */
    public static boolean shouldShowPopup(Context context, String userId) {
        return !prefs(context).getBoolean("popup_shown_" + userId, false);
    }

    public static void markPopupShown(Context context, String userId) {
        prefs(context).edit().putBoolean("popup_shown_" + userId, true).apply();
    }

    /** The class (SKU) the user studies. */
    public static int getClassId(Context context) {
        return (int) AppConfig.getSkuId(context);
    }
}
