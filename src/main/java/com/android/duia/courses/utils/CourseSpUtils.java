package com.android.duia.courses.utils;

import android.content.Context;

/** The course module's flags, such as the once-a-day popups ("yyyy-MM-dd-Book-<uid>"). */
public class CourseSpUtils {

    private static final String PREFS = "courses_sp";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
