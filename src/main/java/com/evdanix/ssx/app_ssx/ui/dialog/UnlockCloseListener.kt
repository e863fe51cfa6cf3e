/*
 * Close-button handler for unlock popups. It logs its browse key and reports the dismissal to
 * MiniProgramLauncher, but does not dismiss the dialog itself.
 */
package com.evdanix.ssx.app_ssx.ui.dialog

import android.util.Log
import android.view.View
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher

/**
 * 解锁弹窗的取消点击事件
 */
internal class UnlockCloseListener(private val browseKey: String?) : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.e("unlock", "DialogA iv_close:$browseKey")
        MiniProgramLauncher.onUnlockDismissed()
    }
}
