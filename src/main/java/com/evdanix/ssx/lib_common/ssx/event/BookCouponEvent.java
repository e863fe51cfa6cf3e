package com.evdanix.ssx.lib_common.ssx.event;

/** The book coupon's state: -1 a new coupon was stored, 1 none to show (or seen). */
public class BookCouponEvent {

    private final int type;

    public BookCouponEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
