package com.evdanix.ssx.lib_common.ssx.event;

/** Posted when the user was given a coupon. */
public class SendCouponEvent {
}
