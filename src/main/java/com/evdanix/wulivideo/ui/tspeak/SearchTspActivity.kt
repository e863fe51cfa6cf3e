/*
 * Runs a keyword search for short videos and swaps between three panels: stored search history, a
 * loading or empty state, and the results. Pressing Enter or tapping a history tag calls
 * performSearch, which shows the loading state and asks SearchTspPresenter for results. The
 * callback either shows the results panel and installs a fresh TSpeakFragmentNew2 with a
 * full-screen video view, or shows an empty state. History is kept as one string joined by
 * historySeparator through SearchHistoryHelper, and searchTags holds the split copy. After the
 * first successful search, a connectivity receiver may pause playback and ask before videos play
 * over mobile data; it is unregistered in onDestroy.
 */
package com.evdanix.wulivideo.ui.tspeak

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evdanix.config.AppConfig
import com.evdanix.library.utils.NetworkUtils
import com.evdanix.library.utils.ScreenUtils
import com.evdanix.module_frame.wulivideo.IFullScreenVideoViewGet
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.module_frame.wulivideo.TSpeakViewControlEvent
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.base.listener.ClickListener
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.helper.ClickHelper
import com.evdanix.tool_core.helper.SearchHistoryHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.view.ProgressFrameLayout
import com.evdanix.wulivideo.core.view.FullScreenVideoView
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog
import com.evdanix.wulivideo.helper.SearchInputFilter
import com.evdanix.wulivideo.helper.StatusBarHelper
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.ui.tspeak.listener.TSpeakViewControl
import com.evdanix.wulivideo.ui.tspeak.presenter.SearchTspPresenter
import duia.duiaapp.wulivideo.R
import com.gyf.immersionbar.BarHide
import com.tencent.mars.xlog.Log
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchTspActivity : DActivity(), IFullScreenVideoViewGet {
    //应用
    private var appType: Long = 0
    /**
     * Pixel width a history tag may take, which truncateText compares against; it is the screen
     * width minus 20dp and 30dp, for example 1080 - 60 - 90 = 930 at density 3.
     */
    private var contentWidth = 0
    /**
     * 13sp converted to pixels; truncateText measures tag text at this size.
     */
    private var textSizePx = 0
    /**
     * Kept so showNoWifiDialog can skip building a second dialog while one is visible.
     */
    private var noWifiDialog: TwoBtTitleDialog? = null
    /**
     * Null until the first successful search registers it; the null check both prevents a second
     * registration and decides whether onDestroy unregisters.
     */
    private var networkReceiver: BroadcastReceiver? = null
    //分隔符
    private val historySeparator = "#@TP@#"
    //搜索记录最大条数
    private val maxHistoryCount = 6
    //输入最大限制字数
    private val maxInputLength = 50
    //标签
    var searchTags: List<String>? = ArrayList()
    override fun getCreateViewLayoutId(): Int {
        return R.layout.tp_activity_search_video
    }

    /**
     * Runs before the views are set up: it marks the small-video screen as shown, styles the bars,
     * creates the presenter, and computes the sizes truncateText needs.
     */
    override fun initDataBeforeView() {
        TSpeakExportHelper.getInstance().isSmallVideoShow(true)
        mImmersionBar
                ?.fitsSystemWindows(false)
                ?.statusBarColor(R.color.white)
                ?.transparentNavigationBar()
                ?.hideBar(BarHide.FLAG_SHOW_BAR)
                ?.init()
        StatusBarHelper.setStatusBarHeight(findViewById(R.id.v_t_bar))
        appType = AppConfig.getAppType(this)
        presenter = SearchTspPresenter()
        textSizePx = ScreenUtils.sp2px(this, 13f)
        val screenWidth: Int = ScreenUtils.getScreenWidth(this)
        contentWidth = screenWidth - ScreenUtils.dp2px(this, 20f) - ScreenUtils.dp2px(this, 30f)

    }

    /**
     * ShortVideoView.allowMobilePlay is a shared flag; once the user has accepted mobile playback,
     * nothing here runs again.
     */
    private fun onNetworkChanged() {
        if (ShortVideoView.allowMobilePlay) {
            return
        }
        val app = ApplicationHelper.getApplication()
        // Only a live connection that is not wifi triggers the prompt; losing the network entirely
        // does nothing.
        if (!NetworkUtils.isWifiConnected(app) && NetworkUtils.isNetworkConnected(app)) {
            showNoWifiDialog()
            tspeakFragment?.pauseVideos()
        }
    }

    /**
     * Starts in the history state, which also loads and shows the stored tags.
     */
    override fun initDataAfterView() {
        showState(1)
    }

    /**
     * Handled on the main thread; the only action acted on is the request to show the no-wifi
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(control: TSpeakViewControlEvent) {
        if (control.action == TSpeakViewControlEvent.TSPEAK_ACTION_SHOW_NO_WIFI_DIALOG) {
            showNoWifiDialog()
        }
    }

    /**
     * Returns early while a dialog is visible, so repeated network or event triggers do not stack
     * dialogs.
     */
    private fun showNoWifiDialog() {
        if (noWifiDialog != null && noWifiDialog!!.isVisible) {
            return
        }
        // The right button sets allowMobilePlay and resumes playback where it was paused: the
        // full-screen player if it is visible, otherwise the fragment's videos.
        noWifiDialog = TwoBtTitleDialog.newInstance(false,false,Gravity.CENTER).setDialogType(3).setTitle("当前为非wifi环境，继续播放会消耗手机浏量").setRightClickListener(object : ClickListener{
            override fun onClick(v: View?) {
                //播放全屏控件
                if (fullScreenView != null && fullScreenView!!.visibility == View.VISIBLE) {
                    //播放全屏视屏
                    ShortVideoView.allowMobilePlay = true
                    fullScreenView?.shortVideoView?.continuePlay()
                } else {
                    ShortVideoView.allowMobilePlay = true
                    tspeakFragment?.resumeVideos()
                }
            }
        })
        // The isAdded check keeps the same fragment instance from being shown twice.
        if (noWifiDialog != null && !noWifiDialog!!.isAdded) {
            noWifiDialog!!.show(supportFragmentManager, "NO_WIFI_DIALOG")
        }

    }
    /**
     * Attached by performSearch; onBackPressed decides from its visibility whether to leave or
     * just close full screen.
     */
    var fullScreenView: FullScreenVideoView? = null
    /**
     * While the full-screen player is visible, Back plays the exit animation instead of closing;
     * otherwise the activity finishes with result code 9 and its launching intent.
     */
    override fun onBackPressed() {
        if (fullScreenView != null) {
            if (fullScreenView!!.visibility == View.VISIBLE) {
                //全屏
                TSpeakExportHelper.getInstance().exitAnimate(fullScreenView)
            } else {
                setResult(9, intent)
                finish()
            }
        } else {
            setResult(9, intent)
            finish()
        }
    }

    override fun initListener() {
        ClickHelper.setOnClickListener(findViewById<TextView>(R.id.tv_cancel), this@SearchTspActivity)
        ClickHelper.setOnClickListener(findViewById<ImageView>(R.id.iv_del), this)
        ClickHelper.setOnClickListener(findViewById<ImageView>(R.id.iv_search_his_del), this)
        // Input passes SearchInputFilter and is capped at maxInputLength characters.
        findViewById<EditText>(R.id.et_search).filters = arrayOf(SearchInputFilter(), InputFilter.LengthFilter(maxInputLength))
        // Shows the cursor and moves it to the length of the trimmed text; returning false lets
        // the field still take focus and handle the touch normally.
        findViewById<EditText>(R.id.et_search)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        findViewById<EditText>(R.id.et_search).isCursorVisible = true
                        val temp = findViewById<EditText>(R.id.et_search).text.toString()
                        if (ListUtils.isNotEmpty(temp.trim())) {
                            findViewById<EditText>(R.id.et_search).setSelection(findViewById<EditText>(R.id.et_search).text.toString().trim().length)
                        }
                        return false
                    }
                })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The clear button appears only while the field holds non-blank text.
            override fun afterTextChanged(s: Editable) {
                val news: String = findViewById<EditText>(R.id.et_search).text.toString()
                if (!TextUtils.isEmpty(news.trim())) {
                    findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
                }
            }
        })

        // Only Enter on key down is handled; the listener always returns false, so the key event
        // is never consumed.
        findViewById<EditText>(R.id.et_search).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                val temp: String = findViewById<EditText>(R.id.et_search).text.toString().trim()
                if (ListUtils.isNotEmpty(temp)) {
                    // Rebuilds the history with the new query first, then the older entries minus
                    // any duplicate of it, stopping at maxHistoryCount. Example: history
                    // a,b,c,d,e,f with query c gives c,a,b,d,e,f; with query x it gives
                    // x,a,b,c,d,e and f is dropped.
                    val tagText = StringBuffer()
                    tagText.append(temp)

                    if (ListUtils.isNotEmptyList(searchTags)) {
                        var i = 0
                        val size = searchTags!!.size

                        var count = 1
                        while (i < size) {
                            if (count >= maxHistoryCount) {
                                break
                            }
                            if (searchTags!![i] == temp) {
                                i++
                                continue
                            }
                            tagText.append(historySeparator).append(searchTags!![i])
                            i++
                            count++
                        }
                    }
                    SearchHistoryHelper.saveSearchHistory(tagText.toString())
                    // The next search rebuilds the history from this one, also without a return to
                    // the history view.
                    searchTags = tagText.split(historySeparator)

                    performSearch(temp)
                } else {
                    // A blank query falls back to the history state with a toast, and nothing is
                    // searched or saved.
                    showState(1)
                    ToastHelper.show("搜索内容不能为空！")
                }
            }
            false
        }

    }

    /**
     * Hides only the status bar, leaving fitsSystemWindows off so the layout does not shift.
     */
    override fun hidenStatusBar() {
        mImmersionBar?.fitsSystemWindows(false)?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
    }

    /**
     * Repeats the bar setup from initDataBeforeView to restore the normal look.
     */
    override fun showStatusBar() {
        mImmersionBar
                ?.fitsSystemWindows(false)
                ?.statusBarColor(R.color.white)
                ?.transparentNavigationBar()
                ?.hideBar(BarHide.FLAG_SHOW_BAR)
                ?.init()
    }

    override fun findView(v: View, savedInstanceState: Bundle?) {
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
    }

    /**
     * The keyboard is dismissed before any button is handled.
     */
    override fun onClick(v: View?) {
        hideKeyboard()


        when (v?.id) {
            // Unlike Back, Cancel finishes without setting result code 9.
            R.id.tv_cancel ->
                finish()

            // Clearing the query removes the result fragment and nulls it, so the next search
            // starts with a new fragment.
            R.id.iv_del -> {
                findViewById<EditText>(R.id.et_search).setText("")
                showState(1)
                if (tspeakFragment != null) {
                    supportFragmentManager.beginTransaction().remove(tspeakFragment!!).commit()
                    tspeakFragment = null
                }
            }
            // Only offered when history exists; confirming stores an empty history and reloads the
            // history state.
            R.id.iv_search_his_del -> if (ListUtils.isNotEmptyList(searchTags)) {
                val dialog = TwoBtTitleDialog.newInstance(true, false, Gravity.CENTER)
                dialog.setLeftText("取消").setRightText("确认").setConfirmTextColor(R.color.cl_47c88a).setTitle("确认删除全部搜索历史？").setRightClickListener(object : ClickListener {
                    override fun onClick(view: View?) {
                        SearchHistoryHelper.saveSearchHistory("")
                        showState(1)

                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun hideKeyboard() {
        findViewById<EditText>(R.id.et_search).clearFocus()
        findViewById<EditText>(R.id.et_search).isCursorVisible = false
        ListUtils.hideSoftInput(this@SearchTspActivity)
    }

    /**
     * 1 shows history (loadSearchHistory decides whether its panel is visible), 2 shows results, 3
     * shows the loading/empty state; any other value changes nothing.
     */
    private fun showState(state: Int) {
        when (state) {
            1 -> {
                loadSearchHistory()
                findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.GONE
                findViewById<ProgressFrameLayout>(R.id.state_search).visibility = View.GONE
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.cl_history).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.VISIBLE
                findViewById<ProgressFrameLayout>(R.id.state_search).visibility = View.GONE
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.cl_history).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_result).visibility = View.GONE
                findViewById<ProgressFrameLayout>(R.id.state_search).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 加载搜索历史
     */
    private fun loadSearchHistory() {
        // The stored string is split on historySeparator into a mutable list that becomes both
        // searchTags and the adapter's data.
        val tags = SearchHistoryHelper.getSearchHistory()
        if (ListUtils.isNotEmpty(tags)) {
            findViewById<ConstraintLayout>(R.id.cl_history).visibility = View.VISIBLE
            searchTags = tags.split(historySeparator).toMutableList()
            // A new adapter is built on every load, so tags always reflect the list read here.
            findViewById<TagFlowLayout>(R.id.tfl_tag).adapter = object : TagAdapter<String>(searchTags) {
                override fun getView(parent: FlowLayout, position: Int, data: String): View {
                    val inflate = View.inflate(parent.context,
                            R.layout.tp_view_search_video_tag, null)
                    val tagView = inflate.findViewById<TextView>(R.id.tv_search_tag)
                    tagView.text = truncateText(data)
                    return inflate
                }
            }
            // Tapping a tag fills the field and searches it directly; unlike Enter, it does not
            // rewrite the saved history. Returning true consumes the click.
            findViewById<TagFlowLayout>(R.id.tfl_tag).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                    findViewById<EditText>(R.id.et_search).apply {
                        setText(searchTags!![position])
                    }
                    performSearch(searchTags!![position])
                    return true
                }
            })
        } else {
            searchTags = null
            findViewById<ConstraintLayout>(R.id.cl_history).visibility = View.GONE
        }
    }

    /**
     * Text that fits is returned unchanged. Otherwise it tries shorter prefixes with "..."
     * appended, from longest to shortest, and keeps the first that is narrower than contentWidth.
     * An empty input, or one where even a one-character prefix is too wide, yields an empty
     * string.
     */
    private fun truncateText(text: String): String {
        var truncatedText = ""
        val textPaint = TextPaint()
        textPaint.textSize = textSizePx.toFloat()
        if (!TextUtils.isEmpty(text)) { // 判断原始文字是否超过显示宽度
            if (textPaint.measureText(text) > contentWidth) { // 遍历获取合适长度的字符串
                for (i in text.length - 1 downTo 1) {
                    val temp: String = text.substring(0, i) + "..."
                    if (textPaint.measureText(temp) < contentWidth) {
                        truncatedText = temp
                        break
                    }
                }
            } else {
                truncatedText = text
            }
        }
        return truncatedText
    }

    /**
     * Replaced on each successful search and cleared by the delete button; the network handler and
     * no-wifi dialog reach the videos through it.
     */
    var tspeakFragment: TSpeakFragmentNew2? = null
    /**
     * Hides the keyboard and shows the loading state before the request, so the result callback
     * only has to pick between results and empty.
     */
    private fun performSearch(keyword: String) {
        hideKeyboard()
        showState(3)
        findViewById<ProgressFrameLayout>(R.id.state_search).showLoading()
        // Success needs code 0 and a non-empty video list; code 0 with no videos falls to the
        // empty branch.
        presenter?.searchVideos(appType.toInt(), SmallVideoHelper.getInstance().getSearchType(), keyword) { entity, code ->
            if (code == 0 && entity != null && entity.videos != null && entity.videos.size > 0) {
                showState(2)
                val layout = findViewById<ConstraintLayout>(R.id.constraint_search)
                // The full-screen view comes from TSpeakExportHelper and may already sit in
                // another parent, so it is detached first and then added to fill
                // constraint_search; an IllegalStateException from addView is swallowed.
                fullScreenView = TSpeakExportHelper.getInstance().getFullScreenVideoView(this) as FullScreenVideoView?
                if (fullScreenView != null) {
                    if (fullScreenView?.parent != null) {
                        (fullScreenView?.parent as ViewGroup).removeView(fullScreenView)
                    }
                    fullScreenView?.layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    try {
                        layout.addView(fullScreenView)
                        Log.e("SearchTspActivity", "已将添加过师说的view了")
                    } catch (e: IllegalStateException) {
                    }
                }

                tspeakFragment = TSpeakFragmentNew2()

                // Flattens the top bar when the list is scrolled to the top and gives it a 0.5
                // elevation otherwise.
                tspeakFragment?.setViewControlListener(object : TSpeakViewControl.ViewControlListener {
                    override fun onTopChanged(top: Boolean) {
                        if (top) {
                            findViewById<View>(R.id.v_t_bar)?.elevation = 0f
                            findViewById<ConstraintLayout>(R.id.con_search_top)?.elevation = 0f
                        } else {
                            findViewById<View>(R.id.v_t_bar)?.elevation = 0.5f
                            findViewById<ConstraintLayout>(R.id.con_search_top)?.elevation = 0.5f
                        }
                    }

                })
                // The receiver reacts only to connectivity broadcasts, and only while
                // SmallVideoHelper reports the small-video screen as shown.
                if (networkReceiver == null) {
                    networkReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action && SmallVideoHelper.isSmallVideoShow) {
                                onNetworkChanged()
                            }
                        }
                    }
                    val connectionFilter = IntentFilter()
                    connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    registerReceiver(networkReceiver, connectionFilter)
                }
                // The whole result entity reaches the fragment as a Serializable under
                // "searchList".
                val bundle = Bundle()
                bundle.putSerializable("searchList", entity)
                tspeakFragment?.arguments = bundle

                supportFragmentManager.beginTransaction().replace(R.id.frame_search_tp, tspeakFragment!!).commit()
            } else if (code == -2 || code == -1 || code == 0) {
                findViewById<ProgressFrameLayout>(R.id.state_search)
                        .showEmpty(R.drawable.tc_ketang_status_emtry, "暂无数据", "", null, null)
            }
        }
    }

    /**
     * The receiver exists only if a search succeeded, so the null check keeps unregisterReceiver
     * from being called without a registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver)
        }
    }

    /**
     * Created in initDataBeforeView; it is nullable, so performSearch reaches it with a safe call.
     */
    private var presenter: SearchTspPresenter? = null


}
