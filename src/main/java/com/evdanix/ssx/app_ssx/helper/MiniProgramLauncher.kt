package com.evdanix.ssx.app_ssx.helper

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.evdanix.ssx.app_ssx.PageRouter
import com.evdanix.ssx.app_ssx.net.SsxHttpManager
import com.evdanix.ssx.app_ssx.ui.dialog.FocusOnLearningPlannerDialogA
import com.evdanix.ssx.app_ssx.ui.user.UserCenterFragment
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper
import com.evdanix.ssx.robot_chat.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Opens the learning-planner WeChat mini program, shows the unlock popup and asks the server whether the
 * user has unlocked.
 */
class MiniProgramLauncher {
    companion object {
        const val MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID"
        private const val POPUP_TAG = "FocusOnLearningPlannerDialogA"

        @JvmStatic
        fun launch(context: Context) {
            WxMiniProgramHelper.open(context, MINI_PROGRAM_ID, "pages/index/index")
        }

        /** The planner popup from the video player's menu: the unlock popup on the page in front. */
        @JvmStatic
        fun launch(context: Context, browseKey: String, buttonKey: String) {
            val activity = context as? FragmentActivity ?: PageRouter.getCurrentActivity() as? FragmentActivity ?: return
            trackPopup(activity, browseKey, buttonKey)
        }

        /** The unlock popup: counts its showing under browseKey and its tap under buttonKey. */
        @JvmStatic
        fun trackPopup(activity: FragmentActivity, browseKey: String, buttonKey: String) {
            val manager = activity.supportFragmentManager
            if (manager.findFragmentByTag(POPUP_TAG) != null || manager.isStateSaved) return
            FocusOnLearningPlannerDialogA().apply {
                arguments = Bundle().apply {
                    putString("umeng_browse_key", browseKey)
                    putString("umeng_button_key", buttonKey)
                }
            }.show(manager, POPUP_TAG)
        }

        /** The popup's close was tapped: the user centre's banner stays hidden on its next update. */
        @JvmStatic
        fun onUnlockDismissed() {
            UserCenterFragment.setPopupDismissed(true)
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
