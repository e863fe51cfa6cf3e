/*
 * Offline cache screen: it shows storage usage and a tab pager of cache fragments, and feeds those
 * fragments through a ChaptersCacheEvent posted on the main looper. The intent's downType picks
 * the flow. With 1, ChaptersPresenter loads the chapters on each onStart and returns them to
 * onChaptersLoaded. Any other value posts the dialogue list taken from the intent. The presenter's
 * three callbacks switch the ProgressFrameLayout between loading, content and error. The error
 * view's retry reloads only in flow 1. initDataBeforeView must run before onStart, because it
 * creates the presenter and fills learnParam.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evdanix.ai_class.R
import com.evdanix.ai_class.entity.ChapterBean
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.ai_class.event.ChaptersCacheEvent
import com.evdanix.ai_class.ui.addofflinecache.adapter.VideoPdfTabAdapter
import com.evdanix.ai_class.ui.addofflinecache.presenter.ChaptersPresenter
import com.evdanix.downtool.duia.DownloadConfig
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.helper.ClickHelper
import com.evdanix.tool_core.helper.EventHelper
import com.evdanix.tool_core.helper.JumpHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.utils.StorageUtils
import com.evdanix.tool_core.view.ProgressFrameLayout
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.shizhefei.view.indicator.slidebar.LayoutBar
import com.shizhefei.view.indicator.slidebar.ScrollBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

/**
 * 视频和pdf缓存第一个界面
 */
class VideoAndPdfCacheActivity : DActivity() {
    var iv_title_back: View? = null
    var tv_mycache: View? = null
    private var storageProgress: ProgressBar? = null
    private var storageInfoView: TextView? = null
    private var indicatorView: ScrollIndicatorView? = null
    var progressFrame: ProgressFrameLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Defaults to 1. It is read again in initView, onStart and the error retry, so it must be set
     * before those run.
     */
    var downType: Int = 1

    var dialogueBeans: ArrayList<TeacherDialogueBean>? = null//备授课
    var learnParam: LearnParamBean? = null
    /**
     * Holds the last non-empty chapter list, which lets onChaptersLoaded ignore a later empty
     * reload.
     */
    var chapters: ArrayList<ChapterBean>? = null
    var presenter: ChaptersPresenter? = null
    override fun getCreateViewLayoutId() = R.layout.ai_activity_video_pdf_cache
    override fun initDataBeforeView() {
        downType = intent.getIntExtra("downType", 1) //区别缓存pdf还是备授课缓存
        //sku id class Id
        learnParam = intent.getSerializableExtra("learnParamBean") as LearnParamBean?
        if (learnParam == null) {
            // A placeholder keeps the learnParam!! reads later in this method from throwing,
            // because finish() does not stop the rest of the method.
            learnParam = LearnParamBean()
            ToastHelper.show("参数异常")
            finish()
        }
        if(downType==1){
            //课程缓存逻辑
        }else if(downType==2){
            //备授课缓存
            dialogueBeans = intent.getParcelableArrayListExtra("dialogueBeans")
            // An empty list replaces a missing extra, so the loop below and the event posted later
            // still get a list.
            if(dialogueBeans==null){
                dialogueBeans = ArrayList()
                ToastHelper.show("参数异常")
                finish()
            }
            // Each dialogue copies sku and class data from learnParam and takes its list position
            // as orderNum; the third entry, for example, gets 2.
            var index = 0
            dialogueBeans?.apply {
                forEach {
                    it.skuId = learnParam!!.skuId
                    it.className = learnParam!!.className
                    it.classId = learnParam!!.classId
                    it.orderNum = index
                    index++
                }
            }

        }
        presenter = ChaptersPresenter({
            progressFrame?.showLoading()
        },{
            progressFrame?.showContent()
        },{ chapters: ArrayList<ChapterBean>? ->
            onChaptersLoaded(chapters)
        })
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
        iv_title_back = FBIA(R.id.iv_title_back)
        tv_mycache = FBIA(R.id.tv_mycache)
        storageProgress = FBIA(R.id.pb_storager_progress)
        storageInfoView = FBIA(R.id.tv_storage_info)
        indicatorView = FBIA(R.id.idx_video_pdf)
        viewPager = FBIA(R.id.vp_video_pdf)
        progressFrame = FBIA(R.id.pfl_video_pdf)
    }

    override fun initDataAfterView() {
        //3 表示存储在SD卡
        if (DownloadConfig.storageType == 3) {
            storageInfoView?.text = "SD卡存储：" + StorageUtils.getStorageInfo(StorageUtils.sdCardPath)
            // The ratio is scaled by 100 and truncated, so 0.537 becomes 53.
            storageProgress?.progress = (StorageUtils.getUsedRatio(StorageUtils.sdCardPath) * 100).toInt()
        } else {
            storageInfoView?.text = "手机存储：" + StorageUtils.getStorageInfo(StorageUtils.phoneStoragePath)
            storageProgress?.progress = (StorageUtils.getUsedRatio(StorageUtils.phoneStoragePath) * 100).toInt()
        }
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        val selectedColor = ListUtils.getColor(R.color.cl_13110f)
        val unselectedColor = ListUtils.getColor(R.color.cl_333333)
        // Selected tabs use text size 18 and cl_13110f, and unselected tabs use 14 and cl_333333.
        val indicatorViewPagerTransition= OnTransitionTextListener(18f, 14f, selectedColor, unselectedColor)
        indicatorView?.setOnTransitionListener(indicatorViewPagerTransition)
        indicatorView?.setScrollBar(LayoutBar(
                this, R.layout.ai_tab_video_pdf_layout, ScrollBar.Gravity.BOTTOM_FLOAT))
        val indicatorViewPager = IndicatorViewPager(indicatorView, viewPager)
        indicatorViewPager.setAdapter(VideoPdfTabAdapter(supportFragmentManager, this,downType))
        indicatorViewPager.setOnIndicatorPageChangeListener(IndicatorTabListener(indicatorViewPager))
        val tabs = indicatorViewPager.getIndicatorView()
        // The current tab is bolded here directly, because IndicatorTabListener only restyles tabs
        // when the page changes.
        val textboldTitleView = tabs.getItemView(viewPager!!.currentItem) as TextView?
        textboldTitleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun initListener() {
        ClickHelper.setClickListener(iv_title_back, this)
        ClickHelper.setClickListener(tv_mycache, this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_title_back) {
            onBackPressed()
        } else if (v?.id == R.id.tv_mycache) {
            JumpHelper.jump(61556, null)
        }
    }

    override fun onStart() {
        // This runs on every start, so coming back to the screen either reloads the chapters or
        // posts the dialogue list again.
        super.onStart()
        if(downType==1){
            //目录
            presenter?.loadChapters(learnParam!!)
        }else{
            //针对备授课模块
            val handler = Handler(Looper.getMainLooper())
            // The dialogue flow sends no chapters, only learnParam and the dialogue list.
            handler.post { EventHelper.post(ChaptersCacheEvent(null, learnParam, dialogueBeans)) }
        }
    }

    /**
     * 目录加载回调
     */
    fun onChaptersLoaded(chapterList: ArrayList<ChapterBean>?) {
        // A non-empty result replaces chapters and is posted with a null dialogue list.
        if (ListUtils.isNotEmpty(chapterList)) {
            chapters = chapterList
            val handler = Handler(Looper.getMainLooper())
            handler.post { EventHelper.post(ChaptersCacheEvent(chapters, learnParam, null)) }
        } else {
            // An empty or null result after an earlier success is ignored, so the posted chapters
            // stay in place. The error view appears only when nothing has loaded yet.
            if (ListUtils.isNotEmpty(chapters)) {
                return
            }
            chapters = null
            progressFrame?.showError(R.drawable.ai_v510_ic_def_nonet,
                    "网络连接失败，点击重新加载","",
                    View.OnClickListener {
                        // Retry reloads only in flow 1; in any other flow the click does nothing.
                        if(downType==1){
                            presenter?.loadChapters(learnParam!!)
                        }
                    })
        }
    }

    /**
     * Moves the bold style from the old tab to the new one. When preItem is below 0, there is
     * nothing to un-bold, so only the new tab is changed.
     */
    private class IndicatorTabListener(private val tabs: IndicatorViewPager) : IndicatorViewPager.OnIndicatorPageChangeListener {
        override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
            if (preItem >= 0) {
                val textViewNormal = tabs.getIndicatorView().getItemView(preItem) as TextView?
                textViewNormal?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            val textViewSelect = tabs.getIndicatorView().getItemView(currentItem) as TextView?
            textViewSelect?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
