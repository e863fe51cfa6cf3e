/*
 * Stores whether the notice was read as a boolean in the private ssx_notice preferences. apply
 * writes the value to disk in the background.
 */
package com.evdanix.ssx.lib_common.utils;

import android.content.Context;

public class NoticeUtils {

    private static final String PREFS = "ssx_notice";
    private static final String KEY_READ = "notice_read";

    public static void setNoticeRead(Context context, boolean read) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_READ, read).apply();
    }
}
