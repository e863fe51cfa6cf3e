package com.evdanix.ssx.lib_common.ssx.bean;

import java.io.Serializable;

/** One tracking entry of a parcel: its time ("yyyy/MM/dd HH:mm:ss") and text. */
public class UserMailDataBean implements Serializable {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
