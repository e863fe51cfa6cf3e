package com.evdanix.ssx.lib_common.utils;

/** In-session coupon state: whether the book shop was opened from the coupon card. */
public class CouponStateHolder {

    private static final CouponStateHolder INSTANCE = new CouponStateHolder();

    public boolean bookShopVisited;

    public static CouponStateHolder getInstance() {
        return INSTANCE;
    }
}
