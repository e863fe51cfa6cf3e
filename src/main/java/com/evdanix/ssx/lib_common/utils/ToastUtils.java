/*
 * Shows a toast at once. duration takes Toast's LENGTH_SHORT or LENGTH_LONG.
 */
package com.evdanix.ssx.lib_common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
