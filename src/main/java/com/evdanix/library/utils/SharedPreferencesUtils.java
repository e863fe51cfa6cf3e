/*
 * Writes and reads strings in one private preferences file. Writes use apply, so they are saved
 * asynchronously, and a missing key reads as null.
 */
package com.evdanix.library.utils;

import android.content.Context;

/** The app's shared preferences file, FILE_NAME. */
public class SharedPreferencesUtils {

    public static final String FILE_NAME = "duia_share_data";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
