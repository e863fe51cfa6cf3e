/*
 * Sets up the title bar, then drives the PTH helper from BuildManager in a fixed order. It calls
 * prepare, then builds a fragment for the current home type and adds it to fl_ssx_pth. After that
 * it calls onCreateBase, onStartBase and initPthData with this activity.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.widget.ImageView
import android.widget.TextView
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ui.base.BaseActivity
import com.evdanix.ssx.lib_common.utils.CommonUtils

class SSXPthActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.ssx_activity_pth

    override fun initViews() {
        setStatusBarColor(R.color.ssx_white)
        findViewById<ImageView>(R.id.ssx_bar_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ss_bar_title).apply {
            text = "普通话"
        }
        BuildManager.getInstance().getPthHelper().prepare()
        BuildManager.getInstance().getPthHelper().createFragment(CommonUtils.getHomeType(this)).apply {
            // commitAllowingStateLoss lets the add proceed even after the activity's state was
            // saved, but the transaction may then be lost on restore.
            supportFragmentManager.beginTransaction().add(R.id.fl_ssx_pth, this, "pthHomeFragment").show(this).commitAllowingStateLoss()
        }
        BuildManager.getInstance().getPthHelper().onCreateBase()
        BuildManager.getInstance().getPthHelper().onStartBase()
        BuildManager.getInstance().getPthHelper().initPthData(this)
    }
}
