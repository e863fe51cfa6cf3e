/*
 * Nests a click listener that adds nothing to View.OnClickListener.
 */
package com.evdanix.tool_core.base;

import android.view.View;

public class Callbacks {
    public interface OnClickListener extends View.OnClickListener {
    }
}
