package com.evdanix.tool_core.utils;


import com.evdanix.tool_core.helper.ApplicationHelper;

public class DensityUtils {
    public static float dp2px(float dp) {
        return dp * ApplicationHelper.getContext().getResources().getDisplayMetrics().density;
    }

}
