package com.evdanix.ssx.app_ssx.ui.home

import android.Manifest
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.net.CourseHelper
import com.android.duia.courses.utils.CalendarHelper
import com.android.duia.courses.utils.ResourceStrings
import com.evdanix.account.LoginState
import com.evdanix.config.AppConfig
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.HomeAdapter
import com.evdanix.ssx.app_ssx.receiver.SSXThreeInOneReceiver
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.bean.BaseHomeBean
import com.evdanix.ssx.lib_common.ssx.event.LiveSubscribeEvent
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.three_in_one.ui.ThreeInOneView
import com.evdanix.tool_core.net.ServiceGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: the SKU head, the three-in-one card, the hot topics and the home list, filled from
 * the home request. It also receives the three-in-one card's clicks, books the classes that its
 * cards ask to book (LiveSubscribeEvent) and reloads for a newly picked SKU (SwitchSkuEvent).
 */
class HomeFragment : TabBaseFragment() {

    private val threeInOneReceiver = SSXThreeInOneReceiver()
    private var request: Disposable? = null
    private var lives: List<PublicClassBean>? = null
    /** A booking that waits for the calendar permissions. */
    private var pendingBooking: LiveSubscribeEvent? = null
    var adapter: HomeAdapter? = null
        private set

    override fun getLayoutId() = R.layout.ssx_fragment_home

    override fun initView(view: View) {
        val filter = IntentFilter()
        THREE_IN_ONE_ACTIONS.forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(threeInOneReceiver, filter)
        EventBus.getDefault().register(this)
        view.findViewById<RecyclerView>(R.id.ssx_rv_home).layoutManager = LinearLayoutManager(context)
        loadHome(view)
    }

    /** Ends the request still under way, so only the last picked SKU's answer shows. */
    private fun loadHome(view: View) {
        request?.dispose()
        request = ServiceGenerator.getService(HomeData.Api::class.java)
                .getHome(AppConfig.getSkuId(context), LivingHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.resInfo?.let { data -> show(view, data) } }, { it.printStackTrace() })
    }

    private fun show(view: View, data: HomeData) {
        lives = data.lives
        data.skus?.let { view.findViewById<HomeNewHeadView>(R.id.ssx_home_head).setSkuList(it) }
        val items = (data.modules ?: emptyList()).map { type ->
            BaseHomeBean<Any>(type, when (type) {
                1 -> data.funCenter
                2 -> data.lives
                6 -> data.forum
                else -> null
            })
        }
        val list = view.findViewById<RecyclerView>(R.id.ssx_rv_home)
        adapter = HomeAdapter(items.toMutableList(), requireContext())
        list.adapter = adapter
        // The list's first layout tells the function centre whether a forum card follows (row 6):
        // then its icons are laid out again (payload 2).
        if (items.size > 1 && items[1].viewType == 1) {
            list.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (list.childCount == 0) return
                    list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    list.post { adapter?.notifyItemChanged(1, 2) }
                }
            })
        }
    }

    /** The head's SKU picker chose another SKU: the list and the three-in-one card load for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchSku(event: SwitchSkuEvent) {
        loadHome(requireView())
        requireView().findViewById<ThreeInOneView>(R.id.ssx_home_three_in_one).refresh()
    }

    /**
     * A logged-in 预约 on the live card or the three-in-one card, booked as the course tab books
     * (PublicClassFragment.subscribeClass): the subscribe request, the row booked at once, and a
     * calendar reminder once the calendar permissions are held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveSubscribe(event: LiveSubscribeEvent) {
        CourseHelper.makeRequest().getSubscribeNum(event.id, 0, LoginState.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    lives?.find { it.id == event.id }?.subscribeNum = model.resInfo!!
                    view?.findViewById<RecyclerView>(R.id.ssx_rv_home_live)?.adapter?.notifyDataSetChanged()
                    view?.findViewById<ThreeInOneView>(R.id.ssx_home_three_in_one)?.refreshIfLoggedIn()
                }, { it.printStackTrace() }).isDisposed
        lives?.find { it.id == event.id }?.let { it.state = 1; it.subscribeNum++ }
        view?.findViewById<RecyclerView>(R.id.ssx_rv_home_live)?.adapter?.notifyDataSetChanged()
        val calendar = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        if (calendar.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            addReminder(event)
        } else {
            pendingBooking = event
            requestPermissions(calendar, 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) pendingBooking?.let { addReminder(it) }
    }

    private fun addReminder(event: LiveSubscribeEvent) {
        val title = ResourceStrings.getAppName(context) + "预约课程提醒"
        CalendarHelper.addCalendarReminder(activity, event.start, title, "<" + event.title + ">" + "开课了")
        CalendarHelper.addCalendarEvent(activity, title, "<" + event.title + ">" + "开课了", event.start, event.end)
    }

    override fun onDestroyView() {
        request?.dispose()
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(threeInOneReceiver)
        super.onDestroyView()
    }

    companion object {
        val THREE_IN_ONE_ACTIONS = listOf("THREE_IN_ONE_PUBLIC_CLASS_CARD", "THREE_IN_ONE_PUBLIC_CLASS_JUMP",
                "THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION", "THREE_IN_ONE_ONCLICK_SAYS", "THREE_IN_ONE_LOGIN_ACTION",
                "THREE_IN_ONE_STUDY_RECORD_VIDEO", "THREE_IN_ONE_STUDY_RECORD_QBANK", "THREE_IN_ONE_LEFT_NO_DATA",
                "THREE_IN_ONE_NEW_USER_WELFARE")
    }
}
