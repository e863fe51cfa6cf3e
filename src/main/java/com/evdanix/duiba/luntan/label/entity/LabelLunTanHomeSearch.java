package com.evdanix.duiba.luntan.label.entity;

/** A forum section (label) on the home page. */
public class LabelLunTanHomeSearch {
    private int type;
    private String value;
    private String showLabel;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getShowLabel() {
        return showLabel;
    }
}
