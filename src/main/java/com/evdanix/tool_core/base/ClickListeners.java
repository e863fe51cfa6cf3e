package com.evdanix.tool_core.base;

import android.view.View;

public class ClickListeners {
    public interface OnViewClickListener {
        void onClick(View v);
    }
}
