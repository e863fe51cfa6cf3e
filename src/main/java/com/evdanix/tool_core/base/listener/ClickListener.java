package com.evdanix.tool_core.base.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View v);
}
