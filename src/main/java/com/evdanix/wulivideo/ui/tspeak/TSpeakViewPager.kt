/*
 * Shows a row of category tabs above a ViewPager that holds one video page per category, along
 * with a floating robot button and a warning shown on mobile data. The presenter loads the
 * categories, and onCategoriesLoaded rebuilds the tab adapter and the page list from them. The
 * pager's scroll callback keeps the selected tab in step with the pages, except while
 * GroupSelectListener has set suppressTabSync after a tab click. A connectivity broadcast and an
 * EventBus event both lead to showNoWifiDialog, whose confirm button sets the shared
 * ShortVideoView.allowMobilePlay flag and resumes playback. onResume reloads the categories only
 * when the user, the class or the needRefresh flag has changed.
 */
package com.evdanix.wulivideo.ui.tspeak

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.evdanix.frame.ClassHelper
import com.evdanix.frame.UserHelper
import com.evdanix.library.utils.NetworkUtils
import com.evdanix.module_frame.wulivideo.TSpeakViewControlEvent
import com.evdanix.tool_core.base.DFragment
import com.evdanix.tool_core.base.listener.OnDialogClickListener
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.utils.DensityUtils
import com.evdanix.tspeakviewpagefragment.TSpeakPagerAdapter
import com.evdanix.wulivideo.core.view.FullScreenVideoView
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog
import com.evdanix.wulivideo.entity.CategoryEntity
import com.evdanix.wulivideo.helper.BridgingHelper
import com.evdanix.wulivideo.helper.ScrollListenerHelper
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.helper.StatusBarHelper
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakGroupAdapter
import com.evdanix.wulivideo.ui.tspeak.mvp.view.TSpeakView
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter2
import duia.duiaapp.wulivideo.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TSpeakViewPager : DFragment(), TSpeakView {

    /**
     * Coroutines launched here, such as GroupSelectListener's tab-sync timer, are cancelled in
     * onDestroy, so a pending timer does not outlive the fragment.
     */
    val scope = MainScope()
    private var presenter: TSpeakPresenter2? = null
    /**
     * Created in initDataBeforeView over the categories list and read by GroupSelectListener to
     * mark the clicked tab.
     */
    var groupAdapter: TSpeakGroupAdapter? = null
        private set
    /**
     * Holds one page per loaded category, in the same order as the tab data, so a pager position
     * and a tab position name the same category; onCategoriesLoaded clears and refills it.
     */
    val fragments = ArrayList<TSpeakFragmentNew2>()
    private var categories: ArrayList<CategoryEntity>? = null
    /**
     * True until a slide-out animation ends, and true again once the slide-back animation ends.
     */
    private var robotDocked = true //机器人是否在原位（未右移）
    /**
     * Goes false when a slide animation starts and true when it ends, so scroll states that arrive
     * mid-slide start no second animation.
     */
    private var robotIdle = true    //机器人位移动画是否空闲

    //是否阻止vp滑动时更新tab
    var suppressTabSync = false
    /**
     * Shared full-screen player taken from BridgingHelper in initView; the no-wifi dialog checks
     * whether it is visible to decide between resuming it and resuming the list pages.
     */
    private var videoView: FullScreenVideoView? = null

    /**
     * The warning appears, and every page's videos pause, only when mobile play is not yet
     * allowed, this fragment is the visible one, and the device is connected but not on wifi. With
     * no connection at all, nothing happens.
     */
    private fun checkMobileNetwork() {
        if (ShortVideoView.allowMobilePlay == true) {
            return
        }
        //只有当前页面才可以进行网络判断
        if (!this.userVisibleHint) {
            return
        }
        if (!NetworkUtils.isWifiConnected(ApplicationHelper.getApplication()) && NetworkUtils.isNetworkConnected(ApplicationHelper.getApplication())) {
            showNoWifiDialog()
            fragments.forEach { it.pauseVideos() }
        }
    }

    /**
     * The back and search buttons follow SmallVideoHelper flags, the shared player starts hidden,
     * and the tab list scrolls horizontally.
     */
    override fun initView(inflateView: View, savedInstanceState: Bundle?) {

        inflateView.findViewById<ImageView>(R.id.iv_tp_home_back)?.run {
            visibility = if (SmallVideoHelper.showBack) View.VISIBLE else View.GONE
            setOnClickListener(HomeBackClickListener)
        }
        inflateView.findViewById<ImageView>(R.id.iv_tp_search)?.run {
            visibility = if (SmallVideoHelper.showSearch) View.VISIBLE else View.GONE
        }
        videoView = BridgingHelper.fullScreenVideoViewMain
        videoView?.bindActivity(getActivity())
        videoView?.visibility = View.GONE
        inflateView.findViewById<RecyclerView>(R.id.tp_home_group_rv)?.run {
            layoutManager = LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
        }

        // While the pager scrolls, the tab at the reported position is scrolled into view and
        // marked selected. This is skipped during the window after a tab click, so positions
        // reported while the pager settles do not override the tab the user clicked.
        inflateView.findViewById<ViewPager>(R.id.tp_home_vp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (!suppressTabSync) {
                    inflateView.findViewById<RecyclerView>(R.id.tp_home_group_rv)?.smoothScrollToPosition(position)
                    groupAdapter?.setSelectedPosition(position)
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The categories list starts empty and is passed to the adapter; initDataAfterView then adds
     * the id-0 entry to it.
     */
    override fun initDataBeforeView() {
        presenter = TSpeakPresenter2(this, activity)
        categories = ArrayList<CategoryEntity>()
        groupAdapter = TSpeakGroupAdapter(categories!!)

        view?.findViewById<RecyclerView>(R.id.tp_home_group_rv)?.run {
            adapter = groupAdapter
        }

        if (SmallVideoHelper.immersiveStatusBar) {
            StatusBarHelper.setStatusBarHeight(view?.findViewById<View>(R.id.v_t_bar))
        }

        // The receiver is built once and kept in a field, so onDestroy unregisters the same
        // instance. It only checks the network while SmallVideoHelper reports the small-video
        // screen as shown, which onResume sets true and onPause sets false.
        if (networkReceiver == null) {
            networkReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                        //页面正在显示时才检查网络
                        if (!SmallVideoHelper.isSmallVideoShow) {
                            return
                        }
                        checkMobileNetwork()
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        activity?.registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * Adds an entry named "全部" with id 0 and routes tab clicks to GroupSelectListener, which jumps
     * the pager and holds off the scroll-driven tab updates.
     */
    override fun initDataAfterView() {
        var entity = CategoryEntity()
        entity.name = "全部"
        entity.id = 0
        categories?.apply {
            add(entity)
        }
        groupAdapter?.setOnGroupSelectListener(GroupSelectListener(this));

    }

    /**
     * Request code 11 is the one initListener uses when it opens the search screen; when that
     * screen returns result code 9, the categories are reloaded and each page's list is resumed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从搜索页返回后刷新
        if (resultCode == 9 && requestCode == 11) {
            presenter?.loadCategories()
            fragments.forEach { it.resumeRecyclerView() }
        }
    }

    override fun initListener() {
        view?.findViewById<ImageView>(R.id.iv_tp_search)?.run {
            setOnClickListener {
                this@TSpeakViewPager.startActivityForResult(Intent(getActivity(), SearchTspActivity::class.java), 11)
            }
        }
        view?.findViewById<LottieAnimationView>(R.id.lav_robot_view)?.run {
            setOnClickListener(RobotClickListener)

        }
        // Runs only while the robot is enabled. Scroll state 2 slides the robot right by 40.18 dp,
        // converted to pixels, over 300 ms and pauses its Lottie animation. Scroll state 1 slides
        // it from that offset back to 0 and resumes the animation. Other states are ignored.
        ScrollListenerHelper.getInstance().setOnScrollStateListener(object : (Int) -> Unit {
            override fun invoke(scrollState: Int) {
                if (robotEnabled) {
                    when (scrollState) {
                        1 -> {
                            //机器人已右移时，移回原位并播放动画
                            if (robotIdle && !robotDocked) {
                                val dx = DensityUtils.dp2px(40.18f)
                                val tx = ObjectAnimator.ofFloat(view?.findViewById<LottieAnimationView>(R.id.lav_robot_view), "translationX", dx, 0f)
                                tx.duration = 300
                                tx.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                        robotIdle = false

                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        robotDocked = true
                                        robotIdle = true
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                })
                                requireView().findViewById<LottieAnimationView>(R.id.lav_robot_view).resumeAnimation()
                                tx.start()
                            }
                        }

                        2 -> {
                            //机器人在原位时，向右移出并停止动画
                            if (robotIdle && robotDocked) {
                                val dx = DensityUtils.dp2px(40.18f)
                                val tx = ObjectAnimator.ofFloat(view?.findViewById<LottieAnimationView>(R.id.lav_robot_view), "translationX", 0f, dx)
                                tx.duration = 300
                                tx.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {

                                        robotIdle = false
                                    }

                                    override fun onAnimationEnd(animation: Animator) {

                                        robotDocked = false
                                        robotIdle = true
                                    }

                                    override fun onAnimationCancel(animation: Animator) {

                                    }

                                    override fun onAnimationRepeat(animation: Animator) {

                                    }
                                })
                                if (requireView().findViewById<LottieAnimationView>(R.id.lav_robot_view).isAnimating) {
                                    requireView().findViewById<LottieAnimationView>(R.id.lav_robot_view).pauseAnimation()
                                }
                                tx.start()
                            }
                        }

                        else -> {}
                    }
                }

            }

        })
    }

    /**
     * EventBus handler, delivered on the main thread, that lets other components ask for the
     * no-wifi dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TSpeakViewControlEvent) {
        if (event.action == TSpeakViewControlEvent.TSPEAK_ACTION_SHOW_NO_WIFI_DIALOG) {
            showNoWifiDialog()
        }
    }


    /**
     * 显示没wifi弹框
     */
    private var noWifiDialog: TwoBtTitleDialog? = null
    /**
     * Once mobile play is allowed, any open dialog is dismissed instead, and a visible dialog
     * blocks a second one. Otherwise a new dialog is built; its confirm button sets
     * allowMobilePlay, which also stops later checks in checkMobileNetwork from warning again.
     * Confirming resumes the full-screen player if it is showing, and every page's videos if it is
     * not.
     */
    private fun showNoWifiDialog() {
        if (ShortVideoView.allowMobilePlay == true) {
            noWifiDialog?.dismiss()
            return
        }
        if (noWifiDialog?.isVisible == true) {
            return
        }
        noWifiDialog = TwoBtTitleDialog.newInstance(false, false, Gravity.CENTER)
                .setDialogType(3)
                .setTitle("当前为非wifi环境，继续播放会消耗手机浏量")
                .setRightClickListener(object : OnDialogClickListener {
                    override fun onClick(v: View?) {
                        //记录变量，继续播放
                        if(videoView?.visibility == View.VISIBLE){
                            ShortVideoView.allowMobilePlay = true
                            videoView?.shortVideoView?.continuePlay()
                        }else{
                            ShortVideoView.allowMobilePlay = true
                            fragments.forEach { it.resumeVideos() }
                        }
                    }
                })
        noWifiDialog?.run {
            // The dialog is shown only when it is not already added to a fragment manager.
            if (!this.isAdded) {
                noWifiDialog?.show(this@TSpeakViewPager.childFragmentManager, "NO_WIFI_DIALOG")
            }
        }

    }

    /**
     * 取消订阅
     */
    override fun onDestroy() {
        // Cancelling the scope stops any pending tab-sync timer, and the receiver created in
        // initDataBeforeView is unregistered from the activity.
        super.onDestroy();
        scope.cancel();
        if (networkReceiver != null) {
            activity?.unregisterReceiver(networkReceiver);
        }
    }


    override fun getCreateViewLayoutId(): Int {
        return R.layout.tp_vp_fragment_tspeak
    }

    override fun onClick(view: View?) {
    }

    /**
     * Marking the screen hidden makes the network receiver ignore changes until the next onResume;
     * every page is also told it is not visible.
     */
    override fun onPause() {
        super.onPause()
        SmallVideoHelper.isSmallVideoShow = false
        fragments.forEach { it.setUserVisibleHint(false) }
    }

    /**
     * User and class ids recorded at the last category load; onResume compares them with the
     * current ids.
     */
    private var lastUserId: Long = 0
    private var lastClassId: Long = 0

    //是否显示机器人
    var robotEnabled = false
        private set

    /**
     * If the user id, the class id and needRefresh are unchanged, the existing pages are only
     * shown again. Otherwise the ids are recorded, needRefresh is cleared and the categories are
     * reloaded. On the first resume both ids are 0, so the categories load unless the current ids
     * are also 0 and needRefresh is false.
     */
    override fun onResume() {
        super.onResume()
        SmallVideoHelper.isSmallVideoShow = true
        robotEnabled = SmallVideoHelper.getInstance().isRobotEnabled()

        view?.findViewById<LottieAnimationView>(R.id.lav_robot_view)?.run {
            visibility = if (robotEnabled) View.VISIBLE else View.GONE
        }

        if (lastUserId == UserHelper.getUserId(context) &&
                lastClassId == ClassHelper.getClassId() &&
                SmallVideoHelper.needRefresh == false) {
            fragments.forEach { it.setUserVisibleHint(true) }
        } else {
            SmallVideoHelper.needRefresh = false
            lastUserId = UserHelper.getUserId(context)
            lastClassId = ClassHelper.getClassId()
            presenter?.loadCategories()
            fragments.forEach { it.resumeRecyclerView() }
        }

        // Closes a warning left open after mobile play was allowed elsewhere.
        if (ShortVideoView.allowMobilePlay == true) {
            noWifiDialog?.dismiss()
        }
    }

    /**
     * Stateless click forwarders to SmallVideoHelper; the back click does nothing when no
     * backClickListener is set.
     */
    internal object RobotClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            SmallVideoHelper.getInstance().onRobotClick()
        }
    }

    internal object HomeBackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            SmallVideoHelper.getInstance().backClickListener?.onClick(v)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

    }

    /**
     * Rebuilds the tab data, with position 0 selected, and creates one page per category that
     * carries the category id under the argument "id". A null list leaves no pages.
     */
    override fun onCategoriesLoaded(categories: List<CategoryEntity>?) {
        groupAdapter?.setData(categories, 0)
        view?.findViewById<RecyclerView>(R.id.tp_home_group_rv)?.run {
            adapter = groupAdapter
        }
        fragments.clear()
        categories?.forEach {
            var page = TSpeakFragmentNew2();
            val bundle = Bundle()
            bundle.putInt("id", it.id)
            page.arguments = bundle
            fragments.add(page)
        }

        // The pages are this fragment's own children, so they go with it and its reloads; an
        // answer that comes once it is gone leaves them alone.
        if (isAdded) childFragmentManager.let {
            view?.findViewById<ViewPager>(R.id.tp_home_vp)?.run {
                adapter = TSpeakPagerAdapter(it, fragments)
            }
        }

        // The limit equals the page count, so every category page stays attached once created. For
        // example, 5 categories give 5 pages and a limit of 5.
        categories?.let { view?.findViewById<ViewPager>(R.id.tp_home_vp)?.offscreenPageLimit = it.size }

    }

    /**
     * Null until initDataBeforeView creates it; onDestroy unregisters it only when it is set.
     */
    private var networkReceiver: BroadcastReceiver? = null

}
