/*
 * Shows the current user's saved teacher-talk items. It sets a white status bar, titles the bar
 * "我的收藏" and makes the back icon finish the activity. It then turns off the helper's immersion
 * adaptation and places the helper's collect fragment, built for LoginState.getUserId(), into
 * R.id.tp_fl2.
 */
package com.evdanix.ssx.app_ssx.ui.tsays

import android.widget.ImageView
import android.widget.TextView
import com.evdanix.account.LoginState
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.ui.base.BaseActivity

class TeacherSaysCollectActivity : BaseActivity() {

    private var titleView: TextView? = null
    private var backView: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.ssx_activity_teacher_says_collect
    }

    override fun initViews() {
        setStatusBarColor(R.color.ssx_white)
        titleView = findViewById(R.id.ss_bar_title)
        backView = findViewById(R.id.ssx_bar_back)


        titleView?.run { text = "我的收藏" }
        backView?.run {
            setOnClickListener {
                finish()
            }
        }
        TSpeakExportHelper.getInstance().isAdapterImmersion(false)

        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(
            R.id.tp_fl2,
            TSpeakExportHelper.getInstance().getTSCollectFragment(LoginState.getUserId())
        )
        // The replacement is not added to the back stack, so the system back key finishes the
        // activity directly.
        beginTransaction.commit()
    }
}
