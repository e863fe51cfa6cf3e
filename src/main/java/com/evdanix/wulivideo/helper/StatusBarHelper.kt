/*
 * Reads the platform's status_bar_height dimension and applies it as a view's layout height.
 */
package com.evdanix.wulivideo.helper

import android.view.View
import com.evdanix.tool_core.helper.ApplicationHelper

object StatusBarHelper {
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = ApplicationHelper.getContext().resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the height is then 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Makes a top spacer view as tall as the status bar. */
    @JvmStatic
    fun setStatusBarHeight(view: View?) {
        view ?: return
        // A view without layout params is left unchanged; assigning layoutParams again makes the
        // new height take effect.
        val lp = view.layoutParams ?: return
        lp.height = getStatusBarHeight()
        view.layoutParams = lp
    }
}
