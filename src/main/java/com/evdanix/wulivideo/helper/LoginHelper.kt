package com.evdanix.wulivideo.helper

import android.content.Intent
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.helper.ToastHelper

object LoginHelper {
    const val ACTION_LOGIN = "com.evdanix.action.LOGIN"

    /** Opens the host's login page (scene and source go with it); without one, asks the user to log in. */
    @JvmStatic
    fun toLogin(scene: String, source: String) {
        val context = ApplicationHelper.getContext()
        val intent = Intent(ACTION_LOGIN).setPackage(context.packageName)
            .putExtra("scene", scene).putExtra("source", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        else ToastHelper.show("请先登录")
    }
}
