package com.evdanix.ssx.app_ssx.helper

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper
import com.umeng.analytics.MobclickAgent

/** Opens the learning-planner WeChat mini program. */
class MiniProgramLauncher {
    companion object {
        const val MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID"

        @JvmStatic
        fun launch(context: Context) {
            WxMiniProgramHelper.open(context, MINI_PROGRAM_ID, "pages/index/index")
        }

        /** The planner popup: counts its showing under browseKey, then its button under buttonKey. */
        @JvmStatic
        fun trackPopup(activity: FragmentActivity, browseKey: String, buttonKey: String) {
            MobclickAgent.onEvent(activity, browseKey)
            MobclickAgent.onEvent(activity, buttonKey)
            launch(activity)
        }
    }
}
