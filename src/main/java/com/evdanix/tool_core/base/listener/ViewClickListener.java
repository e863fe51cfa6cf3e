/*
 * A standalone single-method click callback, unrelated to View.OnClickListener by type.
 */
package com.evdanix.tool_core.base.listener;

import android.view.View;

public interface ViewClickListener {
    void onClick(View view);
}
