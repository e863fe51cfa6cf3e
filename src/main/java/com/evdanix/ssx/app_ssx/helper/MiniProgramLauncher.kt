package com.evdanix.ssx.app_ssx.helper

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evdanix.ssx.app_ssx.net.SsxHttpManager
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper
import com.evdanix.ssx.robot_chat.BaseModel
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Opens the learning-planner WeChat mini program, and asks the server whether the user has unlocked.
 */
class MiniProgramLauncher {
    companion object {
        const val MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID"

        @JvmStatic
        fun launch(context: Context) {
            WxMiniProgramHelper.open(context, MINI_PROGRAM_ID, "pages/index/index")
        }

        /** The planner popup from the video player's menu, counted as trackPopup counts it. */
        @JvmStatic
        fun launch(context: Context, browseKey: String, buttonKey: String) {
            MobclickAgent.onEvent(context, browseKey)
            MobclickAgent.onEvent(context, buttonKey)
            launch(context)
        }

        /** The planner popup: counts its showing under browseKey, then its button under buttonKey. */
        @JvmStatic
        fun trackPopup(activity: FragmentActivity, browseKey: String, buttonKey: String) {
            MobclickAgent.onEvent(activity, browseKey)
            MobclickAgent.onEvent(activity, buttonKey)
            launch(activity)
        }

        /** The unlock state (code 200 with data true: unlocked), asked on every call; on the main thread. */
        @JvmStatic
        fun checkUnlock(context: Context): Observable<BaseModel<Boolean>> =
            SsxHttpManager.getInstance().service.getUnlockState(LivingHelper.getUserId().toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        @JvmStatic
        fun queryUnlockState(context: Context): Observable<BaseModel<Boolean>> = checkUnlock(context)

        /** Tells the server the user went to unlock. */
        @JvmStatic
        fun reportUnlock(context: Context) {
            SsxHttpManager.getInstance().service.reportUnlock(LivingHelper.getUserId().toLong())
                .subscribeOn(Schedulers.io())
                .subscribe({}, { it.printStackTrace() })
        }
    }
}
