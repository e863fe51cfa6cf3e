/*
 * Converts dp to pixels at the app's display density.
 */
package com.evdanix.tool_core.utils;

import android.content.Context;

import com.evdanix.tool_core.helper.ApplicationHelper;

public class DensityUtils {
    public static float dp2px(float dp) {
        return dp * ApplicationHelper.getContext().getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values: 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
