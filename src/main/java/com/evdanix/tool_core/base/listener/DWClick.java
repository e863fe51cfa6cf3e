package com.evdanix.tool_core.base.listener;

import android.view.View;

/** A dialog button's click. */
public abstract class DWClick {
    public abstract void onClick(View view);
}
