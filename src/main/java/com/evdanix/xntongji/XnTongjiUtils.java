package com.evdanix.xntongji;

import android.content.Context;

/** The statistics module: which SKU the events that follow belong to. */
public class XnTongjiUtils {

    private static int sku;

    public static void setSku(Context context, int skuId) {
        sku = skuId;
    }

    public static int getSku() {
        return sku;
    }
}
