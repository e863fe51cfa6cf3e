package com.evdanix.ssx.lib_common.utils;

import android.content.Context;

public class ContextUtils {

    /** The current SKU (kept by SsxSpUtils). */
    public static int getSkuId(Context context) {
        return SsxSpUtils.getSkuId(context);
    }
}
