/*
 * Shows a pull-to-refresh list of live public classes under a poster banner, loading them through
 * PublicClassViewModel and reacting to its publicClasses, networkState and firstClass LiveData.
 * The observers fill the adapter, switch between the list and the empty or error hint, and may
 * carry out a jump that other code requests through the companion object's static state.
 * Subscribing from a row updates it at once, sends a request whose result corrects or reverts it,
 * and adds calendar entries, asking for calendar permission first when needed. Subscription
 * changes, live entry and login requests go out as local broadcasts. onViewCreated must create
 * viewModel before onActivityCreated registers observers or setUserVisibleHint fetches.
 */
package com.android.duia.courses.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.BaseFragment
import com.android.duia.courses.R
import com.android.duia.courses.adapters.PublicClassListAdapter
import com.android.duia.courses.model.BroadCastEvent
import com.android.duia.courses.net.CourseHelper
import com.android.duia.courses.net.NetworkState
import com.android.duia.courses.net.Status
import com.android.duia.courses.utils.CalendarHelper
import com.android.duia.courses.utils.CourseActionDispatcher
import com.android.duia.courses.utils.DateFormatter
import com.android.duia.courses.utils.ResourceStrings
import com.android.duia.courses.viewmodel.PublicClassViewModel
import com.evdanix.common.AppConfig
import com.evdanix.account.LoginState
import com.evdanix.opencourse.info.OpenCourseDetailActivity
import com.evdanix.posters.ui.PosterBannerView
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.tool_core.entity.OpenClassesEntity
import com.evdanix.tool_core.net.BaseModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 直播公开课列表页面
 */
class PublicClassFragment : BaseFragment(), PublicClassListAdapter.OnPublicClassItemClickedListener, OnRefreshListener {

    /**
     * Created empty in onViewCreated; the publicClasses observer later replaces its whole data
     * list.
     */
    private lateinit var adapter: PublicClassListAdapter

    private lateinit var viewModel: PublicClassViewModel

    /**
     * Set only at the end of onViewCreated, so setUserVisibleHint does not fetch before the
     * lateinit viewModel exists.
     */
    private var viewCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ssx_course_fragment_banner_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //内容布局的高度与fragment view一致
        val cl = view.findViewById<ConstraintLayout>(R.id.ssx_course_cl_content)
        // Runs before onActivityCreated registers the observers that call showEmptyHint and
        // hideEmptyHint.
        inflateEmptyHint(R.id.ssx_course_cl_content)
        val params = cl?.layoutParams as ConstraintLayout.LayoutParams
        // Posting defers the read until after layout, when view.height has been measured. For
        // example, a fragment view 1200 px tall makes the content layout 1200 px tall.
        view.post {
            params.height = view.height
            cl.layoutParams = params
        }

        val refreshLayout: SmartRefreshLayout = view.findViewById(R.id.ssx_course_refresh)
        refreshLayout.setOnRefreshListener(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.ssx_course_rv)
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        val data = ArrayList<PublicClassBean>()
        adapter = PublicClassListAdapter(view.context, data)
        adapter.listener = this
        recyclerView.adapter = adapter

        // Scoped to this fragment, so the same model and its LiveData come back while the fragment
        // is retained.
        viewModel = ViewModelProvider(this).get(PublicClassViewModel::class.java)

        viewCreated = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observeViewModel()

        // Fetches now only if the fragment is already visible; otherwise setUserVisibleHint makes
        // the first request later.
        if (userVisibleHint)
            requestClasses()
    }

    /**
     * Within this file it is called by pull-to-refresh and by the retry action of the network
     * error hint. It reloads with the current SKU id.
     */
    override fun initData() {
        context?.let {
            // fetchPublicClasses takes an Int, so the SKU id is converted with toInt.
            viewModel.fetchPublicClasses(AppConfig.getSkuId(it).toInt())
        }
    }

    private fun observeViewModel() {
        //监听公开课号数据变化
        viewModel.publicClasses.observe(viewLifecycleOwner, Observer { publicClasses ->
            requireView().findViewById<SmartRefreshLayout>(R.id.ssx_course_refresh).finishRefresh()
            adapter.data = publicClasses
            adapter.notifyDataSetChanged()

            // An empty list shows the empty-data hint with no action button.
            if (publicClasses.size == 0)
                showEmptyHint(R.drawable.ssx_course_ic_ai_class_empty_data, R.string.ssx_course_empty_data, null, null)
            else
                hideEmptyHint()

            //需要跳转
            for (publicClassBean in publicClasses) {
                // Only the first row whose id equals jumpClassId is acted on. states 1 sends the
                // live broadcast, and states 0 opens the detail screen. Any other states value, or
                // no match, opens nothing. For example, with jumpClassId 42 and row 42 at states
                // 0, onLivingChecked(false) runs and the detail screen opens.
                if (publicClassBean.id == getJumpClassId()
                        && publicClassBean.states == 1) {
                    getCallback()?.onLivingChecked(true)
                    jump2Living(publicClassBean)
                    break
                } else if (publicClassBean.id == getJumpClassId()
                        && publicClassBean.states == 0) {
                    getCallback()?.onLivingChecked(false)
                    classItemClicked(publicClassBean)
                    break
                }
            }
            // onFinished runs after every list delivery, even with no match. Resetting the id to
            // -1 makes the jump one-shot, so later refreshes do not reopen the class.
            getCallback()?.onFinished()
            setJumpClassId(-1L)
        })

        //监听结果反馈
        viewModel.networkState.observe(viewLifecycleOwner, Observer { state: NetworkState ->
            requireView().findViewById<SmartRefreshLayout>(R.id.ssx_course_refresh).finishRefresh()
            // FAILED hides the list and offers a retry that calls initData. Any other status shows
            // the list and hides the hint. Both observers call hideEmptyHint, so the hint that
            // stays depends on which LiveData delivers last.
            when (state.status) {
                Status.FAILED -> {
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.ssx_course_rv)
                    recyclerView.visibility = View.GONE
                    showEmptyHint(imageId = R.drawable.ssx_course_net_error,
                            hintId = R.string.ssx_course_net_error,
                            actionId = R.string.ssx_course_text_click_retry,
                            onClickListener = View.OnClickListener { initData() })
                }
                else -> {
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.ssx_course_rv)
                    recyclerView.visibility = View.VISIBLE
                    hideEmptyHint()
                }
            }
        })

        //海报banner
        requireView().findViewById<PosterBannerView>(R.id.poster_banner).setUmengEvent("kc_zbgkk_banner")
        // The banner loads once, when the observers are registered, at the position given by
        // CoursesMainFragment.
        requireView().findViewById<PosterBannerView>(R.id.poster_banner).loadPosters(position = CoursesMainFragment.getBannerPosition())

        //第一个直播课堂
        viewModel.firstClass.observe(viewLifecycleOwner, Observer { publicClass ->
            if (isPendingJump() && publicClass.states == 1)
                // The jump happens only when a pending jump is flagged and the first class is
                // live. The flag is cleared on every emission, so a first class that is not live
                // cancels the pending jump.
                jump2Living(publicClass)
            //还原状态
            setPendingJump(false)
        })
    }

    //没有日历权限时，此变量保存用户订阅的课程，用于权限申请返回后添加日历
    private var pendingClass: PublicClassBean? = null

    /**
     * Both times join a formatted time to startDate, and the end time also uses startDate, so the
     * event is taken to end on the day it starts. After adding the reminder and the event, it
     * dispatches the learning-planner action.
     */
    private fun showSubscribeReminder(publicClass: PublicClassBean, permissionDenied: Boolean = false) {
        //添加日历提醒
        CalendarHelper.addCalendarReminder(activity,
                DateFormatter.formatTime(publicClass.startTime) + publicClass.startDate,
                ResourceStrings.getAppName(context) + "预约课程提醒",
                "<" + publicClass.title + ">" + "开课了")
        CalendarHelper.addCalendarEvent(activity,
                ResourceStrings.getAppName(context) + "预约课程提醒",
                "<" + publicClass.title + ">" + "开课了",
                DateFormatter.formatTime(publicClass.startTime) + publicClass.startDate,
                DateFormatter.formatTime(publicClass.endTime) + publicClass.startDate)

        var millis: Long = 0
        if (permissionDenied)
            // Used only on the path after the permission dialog. The delay is a string resource
            // parsed to Long, and a non-numeric value would throw NumberFormatException.
            millis = resources.getString(R.string.post_delay_millisecond).toLong()

        CourseActionDispatcher.sendDelayedAction(requireContext(), millis, "COURSE_SUBSCRIBE_LEARNING_PLANNER_ACTION")
    }

    /**
     * 课程预约
     */
    override fun subscribeClass(publicClass: PublicClassBean, position: Int) {
        val isLogin = LoginState.isLogin()
        if (isLogin) {
            //请求接口，添加订阅
            requestSubscribeNum(publicClass, position)
            //检查日历权限
            checkCalendarPermission(publicClass)
            // Local state and count are updated at once. When the request at requestSubscribeNum
            // succeeds, the server's count replaces this +1; when it fails, both are taken back.
            publicClass.state = 1
            // For example, a row at 10 shows 11 right away. The server's count then replaces it,
            // or on failure the row returns to 10 and state 0.
            publicClass.subscribeNum = publicClass.subscribeNum + 1
            //刷新列表
            adapter.notifyDataSetChanged()
        } else if (!isLogin) {
            //登录
            val intent = Intent("COURSE_LOGIN_ACTION")
            context?.let {
                // When logged out, no subscription is made; a receiver elsewhere handles this
                // login broadcast. Nothing is sent while the fragment is detached.
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
    }

    override fun classItemClicked(publicClass: PublicClassBean) {
        val intent = Intent(activity, OpenCourseDetailActivity::class.java)
        // The row goes to the detail screen as Gson JSON. onActivityResult matches request code 27
        // with result code 72 to read the updated class back.
        intent.putExtra("open_course", Gson().toJson(publicClass))
        startActivityForResult(intent, 27)
    }

    /**
     * 请求接口，订阅直播课
     *
     * @param position 选中的课程在列表中的位置
     */
    private fun requestSubscribeNum(publicClass: PublicClassBean,
                                    position: Int) {
        // The request runs on the io scheduler, and its callbacks run on the main thread because
        // they touch the adapter.
        val disposable = CourseHelper.makeRequest().getSubscribeNum(publicClass.id, 0, LoginState.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model: BaseModel<Int> ->
                    publicClass.subscribeNum = model.resInfo!!
                    // Only the row at position redraws, now showing the server's count.
                    adapter.notifyItemChanged(position)
                    //刷新我的页面
                    sendSubscribeBroadcast()
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    // Not booked on the server: the row's booked state and +1 are taken back.
                    publicClass.state = 0
                    // Undoes the optimistic +1 and booked state made in subscribeClass.
                    publicClass.subscribeNum = publicClass.subscribeNum - 1
                    adapter.notifyItemChanged(position)
                })

        addDisposable(disposable)
    }

    //发送进入直播的广播
    override fun jump2Living(publicClass: PublicClassBean) {
        val intent = Intent("COURSE_ACTION")
        val bundle = Bundle()
        // The class is sent as JSON in a bundle, with the LIVING event type, inside a
        // COURSE_ACTION local broadcast. Nothing is sent while the fragment is detached.
        bundle.putString("COURSE_LIVE_EVENT", GsonBuilder().create().toJson(publicClass, PublicClassBean::class.java))
        bundle.putInt("COURSE_EVENT_TYPE", BroadCastEvent.CourseEventType.LIVING.type)
        intent.putExtra("COURSE_BUNDLE_NAME", bundle)
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    private fun checkCalendarPermission(publicClass: PublicClassBean) {
        // Below API 23 permissions are granted at install time, so the reminder is added directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity?.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && activity?.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                showSubscribeReminder(publicClass)
            } else {
                // Both read and write access are required; otherwise the class is stored in
                // pendingClass until the request-code-1 result arrives.
                pendingClass = publicClass
                val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR)
                requestPermissions(permissions, 1)
            }
        } else {
            showSubscribeReminder(publicClass)
        }
    }

    //日历权限申请结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // When the request-code-1 result arrives, the stored class is passed with permissionDenied
        // set to true, so the planner action is sent with the resource delay.
        if (pendingClass != null
                && requestCode == 1) {
            pendingClass?.let { showSubscribeReminder(it, true) }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 27 is the request code used in classItemClicked; 72 is the result code the detail screen
        // returns.
        if (requestCode == 27 && resultCode == 72) {
            if (data != null) {
                val openCourse = data.getStringExtra("open_course")
                val entity = Gson().fromJson(openCourse, OpenClassesEntity::class.java)
                if (entity != null) {
                    // Each row with the matching id takes the returned count and state, and each
                    // match triggers a full redraw and a subscribe broadcast.
                    for (bean in adapter.data) {
                        if (bean.id == entity.id) {
                            bean.subscribeNum = entity.subscribeNum
                            bean.state = entity.state
                            adapter.notifyDataSetChanged()
                            sendSubscribeBroadcast()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets other screens refresh their subscription views; nothing is sent while the fragment is
     * detached.
     */
    private fun sendSubscribeBroadcast() {
        context?.let {
            val intentSubscribe = Intent("COURSE_SUBSCRIBE_ACTION")
            LocalBroadcastManager.getInstance(it).sendBroadcast(intentSubscribe)
        }
    }

    /**
     * Handles later visibility changes; the first visible fetch can come from onActivityCreated
     * instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            //当前可见,且内容视图初始化完成，则请求一次数据
            requestClasses()
        }
    }

    /**
     * 可见时请求公开课数据
     */
    private fun requestClasses() {
        context?.let { viewModel.fetchPublicClasses(AppConfig.getSkuId(it).toInt()) }
    }

    /**
     * Static state, shared by every instance of this fragment. Other code sets the jump target
     * here before a list or first class arrives, and the observers read and reset it.
     */
    companion object {

        //是否有待跳转
        private var pendingJump = false

        fun setPendingJump(value: Boolean) {
            pendingJump = value
        }

        fun isPendingJump(): Boolean {
            return pendingJump
        }

        //待跳转的id
        private var jumpClassId = -1L

        fun setJumpClassId(value: Long) {
            jumpClassId = value
        }

        fun getJumpClassId(): Long {
            return jumpClassId
        }

        /**
         * The callback is held statically and is replaced only through setCallback.
         */
        private var callback: JumpCallback? = null

        fun getCallback(): JumpCallback? {
            return callback
        }

        fun setCallback(value: JumpCallback?) {
            callback = value
        }
    }

    /**
     * onLivingChecked reports whether the jump target was live; onFinished runs after each list
     * delivery.
     */
    interface JumpCallback {
        fun onFinished()

        fun onLivingChecked(hasLiving: Boolean)
    }
}
