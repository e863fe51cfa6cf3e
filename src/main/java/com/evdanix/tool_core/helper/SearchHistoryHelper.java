/*
 * The whole history is one string under one key, so each save replaces it.
 */
package com.evdanix.tool_core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the search history string in shared preferences. */
public class SearchHistoryHelper {
    private static SharedPreferences prefs() {
        return ApplicationHelper.getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static void saveSearchHistory(String history) {
        // apply writes to disk in the background, yet the new value is readable at once.
        prefs().edit().putString("history", history).apply();
    }

    public static String getSearchHistory() {
        return prefs().getString("history", "");
    }
}
