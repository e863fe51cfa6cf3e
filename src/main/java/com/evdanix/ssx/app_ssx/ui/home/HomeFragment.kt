package com.evdanix.ssx.app_ssx.ui.home

import android.content.IntentFilter
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.config.AppConfig
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.HomeAdapter
import com.evdanix.ssx.app_ssx.receiver.SSXThreeInOneReceiver
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.bean.BaseHomeBean
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment
import com.evdanix.tool_core.net.ServiceGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The home tab: the SKU head, the three-in-one card, the hot topics and the home list, filled from
 * the home request. It also receives the three-in-one card's clicks.
 */
class HomeFragment : TabBaseFragment() {

    private val threeInOneReceiver = SSXThreeInOneReceiver()
    private var request: Disposable? = null
    var adapter: HomeAdapter? = null
        private set

    override fun getLayoutId() = R.layout.ssx_fragment_home

    override fun initView(view: View) {
        val filter = IntentFilter()
        THREE_IN_ONE_ACTIONS.forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(threeInOneReceiver, filter)
        view.findViewById<RecyclerView>(R.id.ssx_rv_home).layoutManager = LinearLayoutManager(context)
        loadHome(view)
    }

    private fun loadHome(view: View) {
        request = ServiceGenerator.getService(HomeData.Api::class.java)
                .getHome(AppConfig.getSkuId(context), LivingHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.resInfo?.let { data -> show(view, data) } }, { it.printStackTrace() })
    }

    private fun show(view: View, data: HomeData) {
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

    override fun onDestroyView() {
        request?.dispose()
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
