package com.evdanix.wulivideo.core.utils

import android.app.Activity
import android.view.View
import com.evdanix.wulivideo.ui.videoview.PortraitScreenVideoActivity

object ViewUtils {
    @JvmStatic fun getScreenWidth(activity: Activity) = PortraitScreenVideoActivity.getScreenWidth(activity)

    @JvmStatic fun getScreenHeight(activity: Activity) = PortraitScreenVideoActivity.getScreenHeight(activity)

    /** Shrinks an icon as it is tapped. */
    @JvmStatic fun startIconAnim(view: View) {
        view.animate().cancel()
        view.scaleX = 0.7f
        view.scaleY = 0.7f
    }

    /** Springs a tapped icon back to full size. */
    @JvmStatic fun endIconAnim(view: View) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
    }
}
