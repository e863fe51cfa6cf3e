package com.evdanix.ssx.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanix.common.AppConfig;
import com.evdanix.ssx.lib_common.ssx.bean.MaxBookCouponBean;
import com.google.gson.Gson;

/** The app's stored choices: per SKU, the book coupon last shown. */
public class SsxSpUtils {

    private static final String PREFS = "ssx_sp";
    private static final String KEY_BOOK_COUPON = "book_coupon_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The current SKU (kept by common.AppConfig). */
    public static int getSkuId(Context context) {
        return (int) AppConfig.getSkuId(context);
    }

    /** The coupon stored for the SKU, or null. */
    public static MaxBookCouponBean getBookCoupon(Context context, String skuId) {
        String json = prefs(context).getString(KEY_BOOK_COUPON + skuId, null);
        return json == null ? null : new Gson().fromJson(json, MaxBookCouponBean.class);
    }

    public static void saveBookCoupon(Context context, String skuId, MaxBookCouponBean coupon) {
        prefs(context).edit().putString(KEY_BOOK_COUPON + skuId, new Gson().toJson(coupon)).apply();
    }
}
