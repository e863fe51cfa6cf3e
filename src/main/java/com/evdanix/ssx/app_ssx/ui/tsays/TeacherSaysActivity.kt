/*
 * Hosts a teacher-talk page whose fragment and full-screen video view both come from
 * TSpeakExportHelper.getInstance(). initViews puts the helper's view-pager fragment into
 * R.id.tp_fl and moves the helper's full-screen view into the root ConstraintLayout so it can
 * cover the page. It then sets the helper's display flags and sends the helper's back callback to
 * onBackPressed. Back first stops the video and, while the full-screen view is visible, animates
 * it out instead of finishing. On finish, onStop detaches that view and onDestroy clears the
 * helper's data.
 */
package com.evdanix.ssx.app_ssx.ui.tsays

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdanix.module_frame.wulivideo.IFullScreenVideoViewGet
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.ui.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar

class TeacherSaysActivity : BaseActivity(), IFullScreenVideoViewGet {
    /**
     * Created by the helper and moved into contentLayout. onBackPressed checks whether it is
     * visible to choose between leaving full screen and finishing.
     */
    private var fullScreenVideoView: FrameLayout? = null
    private var contentLayout: ConstraintLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.ssx_activity_teacher_says
    }

    override fun initViews() {

        // 名师说fragment
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.tp_fl, TSpeakExportHelper.getInstance().tSpeakViewPager)
        beginTransaction.addToBackStack(null)
        beginTransaction.commit()


        // 将名师说框架的全屏播放动画无缝集成进入 activity
        contentLayout = findViewById(R.id.parentView)
        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one. So the view is detached from any earlier parent before it is attached here.
        fullScreenVideoView = TSpeakExportHelper.getInstance().getFullScreenVideoView(this)
        var parent: ViewParent? = null
        fullScreenVideoView?.run {
            if (this.parent != null) {
                parent = this.parent
                (parent as ViewGroup).removeView(this)
            }
        }
        // MATCH_PARENT in both directions and added after the layout's inflated children, so it
        // spans the whole content area and draws above them.
        fullScreenVideoView?.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentLayout?.addView(fullScreenVideoView)


        // These helper settings come after the fragment and view setup: no search icon, a back
        // icon shown, no immersion adaptation and no goods.
        TSpeakExportHelper.getInstance().isShowSearchIcon(false)
        TSpeakExportHelper.getInstance().isShowBackIcon(true)
        TSpeakExportHelper.getInstance().isAdapterImmersion(false)
        TSpeakExportHelper.getInstance().needToGoods(false)
        //设置实时展示视频数据
        TSpeakExportHelper.getInstance().RealTimeRefresh(true)
        // The helper's back icon goes through the same path as the system back key. It stops the
        // video, leaves full screen if needed, and otherwise finishes.
        TSpeakExportHelper.getInstance().onClickBackListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the white status bar each time the screen returns to the foreground.
        setStatusBarColor(R.color.ssx_white)
    }


    /**
     * Used when the status bar goes dark: a black status bar with fitsSystemWindows(false).
     */
    override fun hidenStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.ssx_black).init()
    }

    override fun showStatusBar() {
        setStatusBarColor(R.color.ssx_white)
    }


    override fun onBackPressed() {
        TSpeakExportHelper.getInstance().stopTSVideo()
        // If the full-screen view is visible, only the exit animation runs and the activity stays
        // open. If it is absent or not visible, the activity finishes.
        if (fullScreenVideoView != null && fullScreenVideoView!!.visibility == View.VISIBLE) {
            TSpeakExportHelper.getInstance().exitAnimate(fullScreenVideoView)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TSpeakExportHelper.getInstance().clearTSpeakData()
    }

    override fun onStop() {
        super.onStop()
        var parent: ViewParent? = null
        // The view is detached only when the activity is finishing, so it stays attached across an
        // ordinary stop and resume.
        if (this.isFinishing) {
            fullScreenVideoView?.run {
                if (this.parent != null) {
                    parent = this.parent
                    (parent as ViewGroup).removeView(this)
                }
            }
        }
    }

}
