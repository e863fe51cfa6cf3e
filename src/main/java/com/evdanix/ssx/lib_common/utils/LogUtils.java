/*
 * Writes debug or info lines to the Android log. debug and info always use the tag ssx, while log
 * takes the caller's tag.
 */
package com.evdanix.ssx.lib_common.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d("ssx", msg);
    }

    public static void info(String msg) {
        Log.i("ssx", msg);
    }
}
