package com.evdanix.ssx.lib_common.ssx.bean;

/** A SKU (exam subject) the user can switch to. */
public class BigMainBean {
    private int id;
    private int skuId;
    private String skuName;
    private String virtualSkuName;

    public int getId() {
        return id;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getVirtualSkuName() {
        return virtualSkuName;
    }
}
