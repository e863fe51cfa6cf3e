package com.evdanix.wulivideo.helper

import com.evdanix.common.AppConfig
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.tool_core.helper.ApplicationHelper

object LoginHelper {
    /** Opens the app's login page through LivingHelper.openLogin, as the rest of the app does (position and scene go with it). */
    @JvmStatic
    fun toLogin(position: String, scene: String) {
        val context = ApplicationHelper.getContext()
        LivingHelper.openLogin(context, AppConfig.getSkuId(context).toInt(), position, scene)
    }
}
