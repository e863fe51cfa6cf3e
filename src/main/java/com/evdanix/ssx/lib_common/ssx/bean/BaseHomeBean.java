package com.evdanix.ssx.lib_common.ssx.bean;

/** One row of the home list: its view type and the data that row's holder binds. */
public class BaseHomeBean<T> {
    private int viewType;
    private T t;

    public BaseHomeBean(int viewType, T t) {
        this.viewType = viewType;
        this.t = t;
    }

    public int getViewType() {
        return viewType;
    }

    public T getT() {
        return t;
    }
}
