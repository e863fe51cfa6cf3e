/*
 * A one-method click callback built on OnDialogClickListener, redeclaring its onClick.
 */
package com.evdanix.tool_core.base.listener;

import android.view.View;

public interface ClickListener extends OnDialogClickListener {
    void onClick(View v);
}
