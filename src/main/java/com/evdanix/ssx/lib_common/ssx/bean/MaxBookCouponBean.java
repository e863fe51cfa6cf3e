package com.evdanix.ssx.lib_common.ssx.bean;

/** The user's best book coupon; isUread marks it seen once the book shop was opened from it. */
public class MaxBookCouponBean {

    public int id;
    public String name;
    public String discount;
    public long startDate;
    public long endDate;
    public boolean isUread;
}
