package com.evdanix.ai_class.ui.mycertificate.bean;

/** A tap on a list row: its position, its item and what was tapped (a code of the list's own). */
public interface OnItemClickListener<T> {
    void OnItemClick(int position, T t, int type);
}
