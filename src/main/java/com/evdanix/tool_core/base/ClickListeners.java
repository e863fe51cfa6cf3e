/*
 * Nests a click listener type built on OnDialogClickListener; ClickHelper.setOnClick accepts it.
 */
package com.evdanix.tool_core.base;

import android.view.View;

import com.evdanix.tool_core.base.listener.OnDialogClickListener;

public class ClickListeners {
    public interface OnViewClickListener extends OnDialogClickListener {
        void onClick(View v);
    }
}
