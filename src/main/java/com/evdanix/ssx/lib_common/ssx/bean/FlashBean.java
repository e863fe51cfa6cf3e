package com.evdanix.ssx.lib_common.ssx.bean;

/** A flash sale: goods type (4 book, 6 live course), money saved, goods id and end time. */
public class FlashBean {

    public int comType;
    public int economyMoney;
    public long id;
    public long panicEndDate;
}
