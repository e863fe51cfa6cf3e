/*
 * The base click callback that ClickListener and ClickListeners.OnViewClickListener extend.
 */
package com.evdanix.tool_core.base.listener;

import android.view.View;

public interface OnDialogClickListener {
    void onClick(View v);
}
