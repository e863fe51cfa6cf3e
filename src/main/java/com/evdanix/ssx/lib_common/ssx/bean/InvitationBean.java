package com.evdanix.ssx.lib_common.ssx.bean;

/** The user's invitation (post) count. */
public class InvitationBean {

    private int viewNum;

    public int getViewNum() {
        return viewNum;
    }
}
