/*
 * Runs the wrong-question screen, a pager of two or three list pages chosen from intent extras and
 * view model LiveData. initViewModel attaches the observers, then initData registers for EventBus
 * and calls loadIntentExtras, which either requests testing points or posts false to the show-tab
 * LiveData; the tab observer then builds the pager adapter. The exporting flag is shared by
 * startExport, stopExport and the export event handler, and it gates the tab clicks, the more menu
 * and pager scrolling. loadIntentExtras uses qbankWrongTopicSetViewModel, so initViewModel must
 * have run before initData or the lateinit access throws.
 */
package com.evdanix.qbank.ui.wrongset

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.base.QbankBaseViewModel
import com.evdanix.qbank.bean.ChangeExportPdfStateEvent
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.ui.wrongset.fragment.QbankNewsetWrongListFragment
import com.evdanix.qbank.ui.wrongset.fragment.QbankRandomWrongListFragment
import com.evdanix.qbank.ui.wrongset.fragment.QbankWrongTopicSetFragment
import com.evdanix.qbank.ui.wrongset.viewmodel.QbankWrongTopicSetViewModel
import com.evdanix.qbank.view.ConfirmDialog
import com.evdanix.qbank.view.QbankNoScrollViewPager
import com.evdanix.qbank.view.QbankWrongMorePopupWindow
import com.evdanix.qbank_transfer.QbankServerConfig
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QbankWrongTopicSetActivity : QbankBaseActivity(), View.OnClickListener {

    lateinit var qbankWrongTopicSetViewModel: QbankWrongTopicSetViewModel
    lateinit var viewPager: QbankNoScrollViewPager
    lateinit var tagLeft: TextView
    lateinit var tagCentre: TextView
    lateinit var tagRight: TextView
    lateinit var qbankWrongsMore: ImageView
    lateinit var netError: View
    lateinit var retry: TextView
    lateinit var moreGuide: RelativeLayout
    /**
     * Set to true only in startExport, and back to false by stopExport or an export-ended event;
     * while true, tab clicks and the more menu are ignored.
     */
    var exporting = false
        private set
    /**
     * Kept up to date by mObserverOfTopicsChanged and read only when the more menu opens, to
     * decide whether the export item is offered.
     */
    var hasWrongTopics = false

    /**
     * Read from the "type" extra; it is also passed to clearWrongTopics.
     */
    var type = 0
        private set
    /**
     * Page to open once the adapter is set; -1 leaves the pager on page 0.
     */
    var currentPage = 2
        private set
    /**
     * Maps the testing-points list to hasWrongTopics, so a null or empty list counts as having
     * none.
     */
    private var mObserverOfTopicsChanged : Observer<ArrayList<TestingPointsEntity>>  =object : Observer<ArrayList<TestingPointsEntity>>{
         override fun onChanged(t: ArrayList<TestingPointsEntity>?) {
            onTopicsChanged(t)
         }

        private fun onTopicsChanged(t: ArrayList<TestingPointsEntity>?) {
            if(t != null && t.isNotEmpty()){
                hasWrongTopics = true
            }else{
                hasWrongTopics = false
            }
        }

    }
    /**
     * Starts as the configured sku id and may be replaced by the "mId" extra; it is used only when
     * clearing wrong topics.
     */
    var mId: Long = QbankApiHolder.QbankUserConfig.getSkuId()
        private set
    /**
     * Replaced only when the extras hold a non-null "info" value, and passed unchanged to
     * clearWrongTopics.
     */
    var info = HashMap<String, Any>()
        private set

    /**
     * Built on the first more-button click that passes the filter, not when the activity is
     * created.
     */
    private val mMorePopupWindow by lazy {
    QbankWrongMorePopupWindow(this)}

    // 为true时展示三个页面，为false且无网络时展示无网提示
    private var mObserverOfTabsChanged: Observer<Boolean> = Observer {
        // When the value is false and NetworkUtils.isConnected() returns false, only the error view is shown
        // and the adapter is left as it was. The retry button re-runs loadIntentExtras to post a
        // new value.
        if (!it!! && !NetworkUtils.isConnected()) {
            netError.visibility = View.VISIBLE
            return@Observer
        }
        netError.visibility = View.GONE
        // Page order is 0 new, 1 random, 2 topic set, matching the left, centre and right tags in
        // onPageSelected and wrongClick.
        val fragments = arrayListOf<Fragment>()
        if (it) {
            fragments.add(QbankNewsetWrongListFragment())
            fragments.add(QbankRandomWrongListFragment())
            fragments.add(QbankWrongTopicSetFragment())
            // The limit equals the page count, so every fragment stays alive while the user swipes
            // between pages.
            viewPager.offscreenPageLimit = 3
            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.VISIBLE
        } else {
            fragments.add(QbankNewsetWrongListFragment())
            fragments.add(QbankRandomWrongListFragment())
            viewPager.offscreenPageLimit = 2
            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.GONE
        }
        // A new adapter is set on each emission, so a retry that posts again rebuilds the pages.
        viewPager.adapter = MyPagerAdapter(supportFragmentManager, fragments)
        // ViewPager clamps an index that is too large: with two pages and the default currentPage
        // of 2, the pager opens on page 1.
        if (currentPage != -1 && fragments.size > 1) {
            viewPager.currentItem = currentPage
        }
    }

    override fun getLayoutId(): Int = R.layout.nqbank_activity_wrong_topic_set

    override fun initViewModel(): QbankBaseViewModel {
        qbankWrongTopicSetViewModel = ViewModelProviders.of(this).get(QbankWrongTopicSetViewModel::class.java)
        qbankWrongTopicSetViewModel.getShowTopicSetTab().observe(this, mObserverOfTabsChanged)
        qbankWrongTopicSetViewModel.getTestingPointsList().observe(this, mObserverOfTopicsChanged)
        return qbankWrongTopicSetViewModel
    }

    override fun initData(savedInstanceState: Bundle?) {
        //注册eventBus
        EventBus.getDefault().register(this)
        loadIntentExtras()
        // Assigned after loadIntentExtras; the tab observer reads currentPage whenever it runs.
        currentPage = intent.getIntExtra("currentPage", 2)

    }

    /**
     * The try block only fills type, mId and info; if it throws part way, for example when the
     * cast of "info" fails, the fields set before that point keep their new values and the rest
     * keep their old ones.
     */
    private fun loadIntentExtras() {
        try {
            val bundle = intent.extras
            if (bundle != null) {
                type = bundle.getInt("type", 0)
                mId = bundle.getLong("mId", QbankApiHolder.QbankUserConfig.getSkuId())
                if (bundle.getSerializable("info") != null) {
                    info = bundle.getSerializable("info") as HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The request branch reads the extras again, outside the try block. So type 0 or no extras
        // triggers a request with the configured sku id, while, for example, type 3 posts false
        // and leads to two pages, or to the error view when offline.
        val bundle = intent.extras
        //type不为0时不用做请求，只展示两个页面
        if (bundle != null) {
            if (bundle.getInt("type", 0) == 0) {
                qbankWrongTopicSetViewModel.requestTestingPoints(QbankApiHolder.QbankUserConfig.getSkuId())
            } else {
                qbankWrongTopicSetViewModel.getShowTopicSetTab().setValue(false)
            }
        } else {
            qbankWrongTopicSetViewModel.requestTestingPoints(QbankApiHolder.QbankUserConfig.getSkuId())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销eventbus
        EventBus.getDefault().unregister(this)
    }

    override fun initView(view: View) {
        tagLeft = view.findViewById(R.id.qbank_wrong_tag_left)
        tagCentre = view.findViewById(R.id.qbank_wrong_tag_centre)
        tagRight = view.findViewById(R.id.qbank_wrong_tag_right)
        viewPager = view.findViewById(R.id.qbank_wrong_vp)
        qbankWrongsMore = view.findViewById(R.id.qbank_wrongs_more)
        qbankWrongsMore.visibility = View.VISIBLE
        netError = view.findViewById(R.id.qbank_net_error_wrong_set)
        retry = view.findViewById(R.id.qbank_status_retry)
        moreGuide = view.findViewById(R.id.nqbank_rl_guide_wrong_more)

    }

    override fun initListener() {
        //防止暴力点击
        RxView.clicks(qbankWrongsMore)
                .throttleFirst(2, TimeUnit.SECONDS)
                .filter { !exporting && !qbankWrongTopicSetViewModel.isEditMode() }
                .subscribe {
                    // The export item is offered only on page 2, when the topic list is non-empty
                    // and the server config enables PDF export.
                    mMorePopupWindow.showPopMenu(
                            qbankWrongsMore,
                            viewPager.currentItem == 2 &&
                                    hasWrongTopics &&
                                    QbankServerConfig.getInstance(mContext).isShowExportPdf()
                    )
                }
        RxView.clicks(moreGuide)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    // A click anywhere on the guide overlay dismisses it.
                    moreGuide.visibility = View.GONE
                }
        qbankWrongTopicSetViewModel.getMoreButtonVisible().observe(this, Observer {
            // This observer only ever hides the button. exitEditMode, stopExport and the
            // export-ended event show it again.
            if (!it!!) {
                // Keeps the more button hidden whenever the view model reports it should not be
                // visible.
                qbankWrongsMore.visibility = View.GONE
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Highlights the tag for the selected page with the "sel" drawable and white text, and
            // resets the other two tags.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tagLeft.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_left_sel)
                        tagCentre.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_nor)
                        tagRight.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_right_nor)
                        tagLeft.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
                        tagCentre.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagRight.setTextColor(resources.getColor(R.color.qbank_c_303133))
                    }
                    1 -> {
                        tagLeft.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_left_nor)
                        tagCentre.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_sel)
                        tagRight.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_right_nor)
                        tagLeft.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagCentre.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
                        tagRight.setTextColor(resources.getColor(R.color.qbank_c_303133))

                    }
                    2 -> {
                        tagLeft.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_left_nor)
                        tagCentre.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_nor)
                        tagRight.background = resources.getDrawable(R.drawable.nqbank_wrong_tag_right_sel)
                        tagLeft.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagCentre.setTextColor(resources.getColor(R.color.qbank_c_303133))
                        tagRight.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The activity itself handles the retry click in onClick.
        retry.setOnClickListener(this)
    }

    /**
     * Hides the more button directly, without changing the edit or export state.
     */
    override fun hideMoreButton() {
        qbankWrongsMore.visibility = View.GONE
    }

    /**
     * Leaves edit mode. The more button stays hidden while an export is running; otherwise it is
     * shown, and the guide may appear for the first time.
     */
    fun exitEditMode() {
        qbankWrongTopicSetViewModel.setEditMode(false)
        if (exporting) {
            qbankWrongsMore.visibility = View.GONE
        } else {
            qbankWrongsMore.visibility = View.VISIBLE
            showMoreGuideOnce()
        }
    }

    /**
     * The more button is hidden for as long as edit mode lasts.
     */
    fun enterEditMode() {
        qbankWrongTopicSetViewModel.setEditMode(true)
        qbankWrongsMore.visibility = View.GONE
    }

    /**
     * While an export is running, tag clicks are ignored, so the page cannot change by tag or by
     * swipe.
     */
    fun wrongClick(view: View) {
        when (view.id) {
            R.id.qbank_wrongs_back_iv -> finish()
            R.id.qbank_wrong_tag_left -> {
                if (exporting) return
                viewPager.currentItem = 0
            }
            R.id.qbank_wrong_tag_centre -> {
                if (exporting) return
                viewPager.currentItem = 1
            }
            R.id.qbank_wrong_tag_right -> {
                if (exporting) return
                viewPager.currentItem = 2
            }

        }
    }

    /**
     * data must be non-null; the !! in getItem and getCount throws otherwise. The activity always
     * passes a built list.
     */
    class MyPagerAdapter(fm: FragmentManager, private val data: ArrayList<Fragment>?) : FragmentPagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            return data!![i]
        }

        override fun getCount(): Int {
            return data!!.size
        }
    }

    override fun getNotTitleLayoutId(): Int = R.layout.nqbank_fragment_not_title

    /**
     * Retry runs the whole extras-and-request path again, so a new value reaches the tab observer.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.qbank_status_retry) {
            loadIntentExtras()
        }
    }

    /**
     * Delivered on the main thread. Only events with isExporting false are acted on, and they undo
     * startExport just as stopExport does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExportPdfStateChange(event: ChangeExportPdfStateEvent) {
        if(!event.isExporting){
            exporting= false
            qbankWrongsMore.visibility = View.VISIBLE
            viewPager.setNoScroll(false)
            qbankWrongTopicSetViewModel.setExportState(exporting)
        }
    }


    /**
     * Shown only on the first export. Its single button uses ExportTipListener, which does nothing
     * on confirm.
     */
    private fun showTipOfExport() {
        val tipDialog = ConfirmDialog(this).setContent("错题导出功能适用的题型为：单项选择题、多项选择题、判断题。")
                .setType(0)
                .setSingleButtonText("知道了")
                .setOutsideCancelable(false)
                .setSingleButtonListener(ExportTipListener())

        tipDialog.show()
    }

    fun showClearWrongDialog() {
        val clearWrongDialog = ConfirmDialog(this)
                .setOutsideCancelable(false)
                .setType(2)
                .setContent("您是否要清空全部错题?")
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setButtonListener(object: ConfirmDialog.DialogButtonListener {
                    override fun onRightClick() {

                        // Clears every wrong topic for mId using the current type and info; the
                        // zero arguments are passed as they stand.
                        qbankWrongTopicSetViewModel.clearWrongTopics(mId, 0, 0, 0, type, info)
                    }

                    override fun onLeftClick() {

                    }

                })
        clearWrongDialog.show()
    }

    /**
     * Exporting is flagged and paging locked only when NetworkUtils.isConnected() returns true. Otherwise a
     * toast is shown and the state is unchanged.
     */
    fun startExport() {
        // The tip check runs before the UI is locked, and the preference is written right after
        // the tip is shown, so later exports skip it.
        if (NetworkUtils.isConnected()) {
            exporting = true
            val prefs = SPUtils.getInstance("qbank-setting")
            //第一次点击导出的时候，会弹出适用题型提示
            if (prefs.getBoolean("qbank_first_click_export_btn", true)) {//true是默认初始值值
                showTipOfExport()
                //不再是第一次
                prefs.put("qbank_first_click_export_btn", false)
            }
            qbankWrongsMore.visibility = View.GONE
            viewPager.setNoScroll(true)
            qbankWrongTopicSetViewModel.setExportState(exporting)
        } else {
            showToast(resources.getString(R.string.qbank_no_network))
        }
    }


    /**
     * Unlocks paging and shows the more button whatever state the view model is in, then reports
     * the export as stopped.
     */
    fun stopExport() {
        exporting = false
        qbankWrongsMore.visibility = View.VISIBLE
        viewPager.setNoScroll(false)
        qbankWrongTopicSetViewModel.setExportState(exporting)
    }

    /**
     * The flag is written before the guide is shown, so the guide appears at most once per
     * "qbank-setting" store: the first call finds false, stores true and shows the guide, and
     * later calls do nothing.
     */
    fun showMoreGuideOnce() {
        val prefs = SPUtils.getInstance("qbank-setting")
        val hadShown: Boolean = prefs.getBoolean("QBANK_IS_SHOW_WRONG_MORE_GUIDE", false)
        if(!hadShown) {
            prefs.put("QBANK_IS_SHOW_WRONG_MORE_GUIDE", true)
            moreGuide.visibility = View.VISIBLE
        }
    }
    /**
     * Confirm handler for the export tip; it has no action.
     */
    private class ExportTipListener: ConfirmDialog.DialogConfirmListener{
        override fun onConfirm() {

        }

    }

}
