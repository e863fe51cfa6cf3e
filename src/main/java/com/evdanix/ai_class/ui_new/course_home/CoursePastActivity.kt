/*
 * Shows a finished class's home screen: a title bar with the class name, number and a course tip,
 * plus buttons for offline cache, other past courses, a dialogue-list download and an extension
 * page. The class bean arrives through the launching intent, and a CoursePastPresenter built from
 * it reports back through four callbacks that refresh the title tip, reveal optional buttons and
 * pick the button layout. Loading runs only when a network is available. onDestroy hands cleanup
 * to the presenter. Click handling is centralised in onClick, keyed by view id.
 */
package com.evdanix.ai_class.ui_new.course_home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evdanix.ai_class.R
import com.evdanix.ai_class.dialog.ClassExpireDateDialog
import com.evdanix.ai_class.dialog.OtherCoursePastLGDialog
import com.evdanix.ai_class.hepler.AiClassHelper
import com.evdanix.ai_class.ui.addofflinecache.view.VideoAndPdfCacheActivity
import com.evdanix.ai_class.ui_new.course_home.presenter.CoursePastPresenter
import com.evdanix.library.network.NetworkHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.helper.ClickHelper
import com.evdanix.tool_core.helper.IntentHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.utils.DateUtils
import com.evdanix.tool_core.utils.NetworkUtils
import com.evdanix.tool_core.view.ProgressFrameLayout
import com.gyf.immersionbar.ImmersionBar

class CoursePastActivity : DActivity() {

    /**
     * Read from the intent in initDataBeforeView. Later code dereferences it with !!, so it is
     * replaced by an empty bean before finish() when the intent carries none.
     */
    var classListBean: ClassListBean? = null
    /**
     * Filled only by the presenter's third callback. It stays null until then and is passed
     * unchanged to VideoAndPdfCacheActivity.
     */
    var msList: ArrayList<TeacherDialogueBean>? = null

    var presenter: CoursePastPresenter? = null

    var iv_title_back_white: View?=null
    var tv_title_name: TextView?=null
    var tv_title_num: TextView?=null
    var tv_title_tip: TextView?=null
    var iv_title_tip: View?=null
    var iv_func_right: View?=null
    var iv_func_left: View?=null
    var cl_func_main: View?=null
    var cl_func_other: View?=null
    var cl_func_ms: View?=null
    var cl_func_yanqi: View?=null
    var pfl_course_past: ProgressFrameLayout?=null
    var cl_two_function: View?=null
    var sv_more_func: View?=null


    override fun getCreateViewLayoutId(): Int = R.layout.ai_activity_course_past

    override fun initImmersionBar() {
        // The first call gives a white status bar with dark text. The second separately styles the
        // navigation bar with dark icons and a dark colour.
        mImmersionBar = ImmersionBar.with(this).apply { statusBarDarkFont(true).statusBarColor(com.evdanix.tool_core.R.color.cl_ffffff).fullScreen(false).keyboardEnable(false).init() }
        ImmersionBar.with(this).navigationBarDarkIcon(true, 0.2f).navigationBarColorInt(ContextCompat.getColor(this, R.color.cl_13110f)).init()
    }



    override fun initDataBeforeView() {
        // A bundle under "scheme" takes priority. The assignment lambda yields Unit, so the elvis
        // branch runs only when that bundle is absent, and the bean is then read straight from the
        // intent extras.
        intent.getBundleExtra("scheme")?.run { classListBean = getParcelable("classBean") }
            ?: run { classListBean = intent.getParcelableExtra("classBean") }
        // finish() does not end this method, so the empty bean keeps the !! on the presenter
        // constructor from throwing while the activity closes.
        if (classListBean == null) {
            classListBean = ClassListBean()
            finish()
        }
        presenter = CoursePastPresenter(classListBean!!,
            { resetTitleTip() },
            {
                cl_func_yanqi?.visibility = View.VISIBLE
            },
            {
                msList = it
                cl_func_ms?.visibility = View.VISIBLE
            },
            {
                pfl_course_past?.showContent()
                // true shows the scrollable multi-button panel; false shows the two-button row.
                // This callback also ends the loading state started in initDataAfterView.
                if (it) {
                    sv_more_func?.visibility = View.VISIBLE
                    cl_two_function?.visibility = View.GONE
                } else {
                    sv_more_func?.visibility = View.GONE
                    cl_two_function?.visibility = View.VISIBLE
                }
            })
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
        iv_title_back_white = FBIA(R.id.iv_title_back_white)
        tv_title_name = FBIA(R.id.tv_title_name)
        tv_title_num = FBIA(R.id.tv_title_num)
        tv_title_tip = FBIA(R.id.tv_title_tip)
        iv_title_tip = FBIA(R.id.iv_title_tip)
        cl_two_function = FBIA(R.id.cl_two_function)
        iv_func_right = FBIA(R.id.iv_func_right)
        iv_func_left = FBIA(R.id.iv_func_left)
        sv_more_func = FBIA(R.id.sv_more_func)
        cl_func_main = FBIA(R.id.cl_func_main)
        cl_func_other = FBIA(R.id.cl_func_other)
        cl_func_ms = FBIA(R.id.cl_func_ms)
        cl_func_yanqi = FBIA(R.id.cl_func_yanqi)
        pfl_course_past = FBIA(R.id.pfl_course_past)
    }

    override fun initDataAfterView() {
        // With no network the presenter is never asked for data, so the fixed two-button layout is
        // shown at once and the optional entries stay hidden.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.showToast("网络不给力，请检查网络设置")
            pfl_course_past?.showContent()
            sv_more_func?.visibility = View.GONE
            cl_two_function?.visibility = View.VISIBLE
        } else {
            // Loading stays visible until the presenter's layout callback calls showContent().
            pfl_course_past?.showLoading()
            presenter?.let {
                it.getClassDateInfo()
                it.getTeacherDialogueList(classListBean!!.classId,classListBean!!.skuId)
            }
        }

    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        tv_title_name?.text = classListBean?.classTypeTitle
        tv_title_num?.text = classListBean?.classNo
        tv_title_tip?.text = presenter?.getCourseTip()
        // The tip arrow starts hidden; resetTitleTip shows it when the presenter reports more
        // details.
        iv_title_tip?.visibility = View.GONE

    }

    override fun initListener() {
        // The title tip views are not bound here. They become clickable only when resetTitleTip
        // binds them, so the tip branch of onClick is reachable only after that.
        ClickHelper.bindClick(iv_title_back_white, this)

        ClickHelper.bindClick(iv_func_right, this)
        ClickHelper.bindClick(iv_func_left, this)
        ClickHelper.bindClick(cl_func_main, this)
        ClickHelper.bindClick(cl_func_other, this)
        ClickHelper.bindClick(cl_func_ms, this)
        ClickHelper.bindClick(cl_func_yanqi, this)
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.iv_title_back_white -> onBackPressed()
            v?.id == R.id.tv_title_tip || v?.id == R.id.iv_title_tip -> {
                showDateInfoDialog()
            }
            // The offline cache entry is the only function branch with no connectivity check.
            v?.id == R.id.iv_func_left || v?.id == R.id.cl_func_main -> {
                AiClassHelper.jumpAddOfflineCacheActivity(this, classListBean!!.classId, classListBean, null, true)
            }
            v?.id == R.id.iv_func_right || v?.id == R.id.cl_func_other -> {
                if (!NetworkHelper.isConnected(this)) {
                    ToastHelper.showToast("网络连接异常，请检查您的网络")
                    return
                }
                showOtherCoursePastDialog()
            }
            v?.id == R.id.cl_func_ms -> {
                if (!NetworkHelper.isConnected(this)) {
                    ToastHelper.showToast("网络连接异常，请检查您的网络")
                    return
                }
                // downType 2 plus the stored dialogue list tell the cache screen what to download.
                // If the list callback never fired, the extra is null.
                Intent(this, VideoAndPdfCacheActivity::class.java).run {
                    putExtra("downType", 2)
                    putExtra("learnParamBean", AiClassHelper.getLearnParamBean(classListBean, null))
                    putParcelableArrayListExtra("dialogueBeans", msList)
                    startActivity(this)
                }
            }
            v?.id == R.id.cl_func_yanqi -> {
                if (!NetworkHelper.isConnected(this)) {
                    ToastHelper.showToast("网络连接异常，请检查您的网络")
                    return
                }
                // Opens the screen registered under this code with the class identifiers and the
                // whole bean. The bean is cast to Parcelable so the Parcelable overload of
                // putExtra is chosen.
                IntentHelper.getIntent(61552, null).run {
                    putExtra("h5js", 0)
                    putExtra("projectType", 2)
                    putExtra("skuId", classListBean?.skuId)
                    putExtra( "classStudentId",classListBean?.classStudentId)
                    putExtra( "classId", classListBean?.classId)
                    putExtra( "classListBean", classListBean as android.os.Parcelable?)
                    startActivity(this)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown so the presenter can release its work.
        presenter?.destory()
    }


    /**
     * 重置顶部文字
     */
    fun resetTitleTip(){
        // Called by the presenter's first callback. It rewrites the tip and, depending on
        // isShowMore, either shows the arrow and binds both tip views to this activity or hides
        // the arrow and passes null as their listener.
        tv_title_tip!!.text=presenter!!.getCourseTip()
        if (presenter!!.isShowMore){
            iv_title_tip!!.visibility = View.VISIBLE
            ClickHelper.bindClick(tv_title_tip,this)
            ClickHelper.bindClick(iv_title_tip,this)
        }else{
            iv_title_tip!!.visibility = View.GONE
            ClickHelper.bindClick(tv_title_tip,null)
            ClickHelper.bindClick(iv_title_tip,null)
        }
    }

    /**
     * 弹出课程到期时间和重修时间窗口
     */
    private fun showDateInfoDialog() {
        // The presenter's class info is read here, as loaded by the presenter. Missing info makes
        // the extension flag false and the end time 0.
        val allowsExtension = presenter?.classShortInfo?.allowGua == 1
        val classEnd = presenter?.classShortInfo?.classEnd?:0L
        // Example: with allowGua 1 and a positive classEnd, the text gets the extra leading
        // qualifier; with classEnd 0 or no presenter, the end line is empty.
        val endDateInfo = if(presenter==null ||classEnd<=0){""}else{
            (if (allowsExtension) "本期" else "") +"直播课至${DateUtils.toDateString(classEnd)}结课"
        }
        // With extension allowed, the retake period ends at deadLine, otherwise at classStopTime.
        // Either text is empty when class info has not loaded.
        val restDateInfo = if (allowsExtension) {
            presenter?.classShortInfo?.run {
                "重修服务期如满足延期条件，至${DateUtils.toDateString(deadLine)}"
            } ?: ""
        }else{
            presenter?.classShortInfo?.run {
                "重修服务期至${DateUtils.toDateString(classStopTime)}"
            } ?: ""
        }
        val className = StringBuilder().apply {
            append(presenter?.classShortInfo?.classTypeTitle)
            append("-")
            append(presenter?.classShortInfo?.classNo)
        }.toString()

        ClassExpireDateDialog.newInstance().apply {
            setDateInfo(endDateInfo, restDateInfo, className)
            show(supportFragmentManager, "")
        }

    }

    /**
     * 弹出其他往期课程窗口
     */
    private fun showOtherCoursePastDialog() {
        val classId = classListBean!!.classId
        val classStudentId = classListBean!!.classStudentId
        val classTypeId = classListBean!!.classTypeId
        // Builds the warranty range as two yy.MM.dd dates joined by a hyphen inside full-width
        // parentheses. It needs the presenter and the class bean to be non-null.
        val time = StringBuilder().apply {
            append("（")
            append(DateUtils.format(presenter!!.warrantyStart, "yy.MM.dd"))
            append("-")
            append(DateUtils.format(presenter!!.warrantyEnd, "yy.MM.dd"))
            append("）") }.toString()

        val dialog = OtherCoursePastLGDialog.newInstance(classId,classStudentId,classTypeId,time)
        dialog.show(supportFragmentManager,"")
    }
}
