/*
 * Holds one parcel and its tracking entries. Both this class and UserMailDataBean, which fills the
 * data list, are Serializable. The whole parcel can therefore be serialized, as long as the list
 * that holds the entries can be serialized too.
 */
package com.evdanix.ssx.lib_common.ssx.bean;

import java.io.Serializable;
import java.util.List;

/** One parcel: its state, carrier, tracking number, cover, address and tracking entries. */
public class UserMailList implements Serializable {

    private String status;
    private String expressChoose;
    private String courierNum;
    private String coverUrl;
    private String detailAddress;
    private List<UserMailDataBean> data;

    public String getStatus() {
        return status;
    }

    public String getExpressChoose() {
        return expressChoose;
    }

    public String getCourierNum() {
        return courierNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public List<UserMailDataBean> getData() {
        return data;
    }
}
