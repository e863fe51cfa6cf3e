package com.evdanix.ssx.lib_common.utils;

import android.content.res.Resources;

public class DisplayUtils {

    /** Dp to whole pixels on this screen. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
