/*
 * Shows toasts with the application context, so no activity is needed; each name funnels into
 * show(text, duration).
 */
package com.evdanix.tool_core.helper;

import android.widget.Toast;

public class ToastHelper {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** duration: {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}. */
    public static void show(String text, int duration) {
        // Toast.makeText needs a thread with a Looper, usually the main thread.
        Toast.makeText(ApplicationHelper.getContext(), text, duration).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showFormat(String format, Object... args) {
        show(String.format(format, args));
    }
}
