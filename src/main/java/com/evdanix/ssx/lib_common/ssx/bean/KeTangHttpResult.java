package com.evdanix.ssx.lib_common.ssx.bean;

/** The answer of the KeTang APIs: state 0 (or 200) carries resInfo. */
public class KeTangHttpResult<T> {

    private int state;
    private String stateInfo;
    private T resInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public T getResInfo() {
        return resInfo;
    }
}
