/*
 * Gathers small checks and conversions: null-safe emptiness tests, colors, download URLs, hiding
 * the keyboard, and dp and screen sizes from the system display metrics.
 */
package com.evdanix.tool_core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.evdanix.tool_core.helper.ApplicationHelper;

import java.util.Collection;
import java.util.List;

public class ListUtils {
    public static boolean isNotEmpty(String s) {
        // Null and "" both count as empty; a string of spaces does not.
        return s != null && !s.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean isNotEmptyString(String s) {
        return isNotEmpty(s);
    }

    public static boolean isNotEmptyList(List<?> list) {
        return isNotEmpty(list);
    }

    public static boolean hasData(List<?> list) {
        return isNotEmpty(list);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ApplicationHelper.getContext(), colorRes);
    }

    /** A download URL in full form: trimmed, with a scheme where it starts with "//". */
    public static String formatDownUrl(String url) {
        if (url == null) return "";
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without a focused view the decor view's token is used, so the call still targets
            // this window.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** dp to pixels at the screen's density, rounded. */
    public static int dp2px(float dp) {
        // Reads system-wide metrics and needs no context; 3 dp at density 1.5 gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        // The display width in pixels from the system metrics, with no context needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
