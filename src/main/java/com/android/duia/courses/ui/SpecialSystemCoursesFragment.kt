/*
 * Shows a pull-to-refresh list of course goods under a poster banner, loaded through
 * GoodsViewModel, and handles item taps for detail, direct purchase and entering class. Views come
 * from findCachedView, so setup and observers run only once a view exists, and the cache is
 * emptied in onDestroyView. Loading starts from onActivityCreated if already visible, else from
 * setUserVisibleHint once viewCreated is set. A successful PayViewModel result reloads the list.
 */
package com.android.duia.courses.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.BaseFragment
import com.android.duia.courses.R
import com.android.duia.courses.adapters.SpecialSystemCourseAdapter
import com.android.duia.courses.utils.CourseActionDispatcher
import com.android.duia.courses.utils.GoodsViewModelFactories
import com.android.duia.courses.model.BroadCastEvent
import com.android.duia.courses.model.GoodsBean
import com.android.duia.courses.model.Result
import com.android.duia.courses.net.Status
import com.android.duia.courses.viewmodel.GoodsViewModel
import com.android.duia.courses.viewmodel.PayViewModel
import com.evdanix.account.LoginState
import com.evdanix.common.AppConfig
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.posters.ui.PosterBannerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SpecialSystemCoursesFragment : BaseFragment(), SpecialSystemCourseAdapter.OnSpecialSystemItemClickedListener,
		OnRefreshListener{
	/**
	 * The factory gets the SKU id from AppConfig parsed as an Int, plus the constant 2; toInt
	 * throws if that id is not numeric.
	 */
	private val goodsViewModel: GoodsViewModel by viewModels { GoodsViewModelFactories.provideFactory(AppConfig.getSkuId(context).toInt(), 2) }
	private lateinit var payViewModel: PayViewModel
	private lateinit var adapter: SpecialSystemCourseAdapter
	/**
	 * Set only at the end of onViewCreated, so setUserVisibleHint cannot load before the adapter
	 * exists.
	 */
	private var viewCreated = false
	private var viewCache : HashMap<Int,View?>? = null
	override fun initData() {
		goodsViewModel.setSkuId(AppConfig.getSkuId(context).toInt())
		goodsViewModel.refresh()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Runs after onViewCreated, so the adapter, payViewModel and viewLifecycleOwner used by
		// the observers are all ready.
		observeViewModels()
		if (userVisibleHint){
			lazyLoad()
		}
	}


	private fun observeViewModels() {
		goodsViewModel.goodsList.observe(viewLifecycleOwner, Observer {
			goodsList->
			(findCachedView(R.id.ssx_course_refresh) as SmartRefreshLayout).finishRefresh()
			// The list is replaced whole, hence the full notifyDataSetChanged; an empty list shows
			// a hint with no retry action.
			adapter.data = goodsList
			adapter.notifyDataSetChanged()
			if (goodsList.size == 0) {
				showEmptyHint(R.drawable.ssx_course_ic_ai_class_empty_data, R.string.ssx_course_empty_data, null, null)
			} else {
				hideEmptyHint()
			}
		})
		(findCachedView(R.id.poster_banner) as PosterBannerView).setUmengEvent("kc_ztxtk_banner")
		(findCachedView(R.id.poster_banner) as PosterBannerView).loadPosters(position = CoursesMainFragment.getBannerPosition())
		// Every update ends the refresh animation; LOADING changes nothing else, FAILED hides the
		// list behind an error hint whose retry reloads, and any other status shows the list
		// again.
		goodsViewModel.networkState.observe(viewLifecycleOwner, Observer {
			networkState ->
			(findCachedView(R.id.ssx_course_refresh) as SmartRefreshLayout).finishRefresh()
			when (networkState.status) {
				Status.LOADING -> {

				}
				Status.FAILED -> {
					(findCachedView(R.id.ssx_course_rv) as RecyclerView).visibility = View.GONE
					showEmptyHint(R.drawable.ssx_course_net_error,
							R.string.ssx_course_net_error, R.string.ssx_course_text_click_retry) {
						initData()
					}
				}
				else -> {
					(findCachedView(R.id.ssx_course_rv) as RecyclerView).visibility = View.VISIBLE
					hideEmptyHint()
				}
			}
		})

		// On success the goods are reloaded; on any other result the message is toasted and the
		// adapter is redrawn with the same data.
		payViewModel.payStatus.observe(viewLifecycleOwner, Observer {
			payResult ->
			when (payResult.result) {
				Result.SUCCESS -> {
					Toast.makeText(context, "报名成功!", Toast.LENGTH_SHORT).show()
					// 刷新数据
					initData()
				}
				else -> {
					Toast.makeText(context, payResult.message, Toast.LENGTH_SHORT).show()
					adapter.notifyDataSetChanged()
				}
			}
		})
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return  inflater.inflate(R.layout.ssx_course_fragment_banner_recycler,container,false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val clContent  = findCachedView(R.id.ssx_course_cl_content) as ConstraintLayout?
		val layoutParams = clContent?.layoutParams as ConstraintLayout.LayoutParams
		inflateEmptyHint(R.id.ssx_course_cl_content)
		// Posted so it runs after layout, when the root view has a real height. The content layout
		// must exist, or the cast and the !! throw.
		view.post(LayoutHeightSyncer(layoutParams, view, clContent!!))

		getRefreshHeader()?.let{
			(findCachedView(R.id.ssx_course_refresh) as SmartRefreshLayout).setRefreshHeader(it)
		}
		payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
		(findCachedView(R.id.ssx_course_refresh) as SmartRefreshLayout).setOnRefreshListener(this)

		(findCachedView(R.id.ssx_course_rv) as RecyclerView).layoutManager = LinearLayoutManager(view.context,LinearLayoutManager.VERTICAL,false)
		adapter = SpecialSystemCourseAdapter(view.context, arrayListOf())
		adapter.listener = this
		(findCachedView(R.id.ssx_course_rv) as RecyclerView).adapter = adapter
		viewCreated = true
	}

	override fun onRefresh(refreshLayout: RefreshLayout) {
		initData()
	}

	/**
	 * Returns a new list holding only the loaded goods whose courseType is 1.
	 */
	fun getCourseTypeOneGoods(): ArrayList<GoodsBean> {
		return ArrayList(adapter.data.filter { it.courseType == 1 })
	}

	/**
	 * Sends a COURSE_ACTION local broadcast whose bundle carries the goods id, the PAY_DETAIL
	 * event type, and COURSE_TYPE true only for courseType 1.
	 */
	override fun goDetailPage(position: Int, data: GoodsBean) {
		val intent = Intent("COURSE_ACTION")
		val bundle = Bundle()
		if (data.courseType == 1) {
			bundle.putBoolean("COURSE_TYPE", true)
		}
		bundle.putInt("COURSE_JUMP_DETAIL", data.id)
		bundle.putInt("COURSE_EVENT_TYPE", BroadCastEvent.CourseEventType.PAY_DETAIL.type)
		intent.putExtra("COURSE_BUNDLE_NAME", bundle)
		context?.let {
			LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
		}
	}

	override fun getDirectly(position: Int, data: GoodsBean) {
		val isLogin = LoginState.isLogin()
		if (isLogin) {
			// Pays only if no pay request is pending: an existing disposable that is not yet
			// disposed makes the tap do nothing.
			payViewModel.disposable?.let {
				if (it.isDisposed)
					payViewModel.payDirectly(data.id, data)
			} ?: payViewModel.payDirectly(data.id, data)
		} else {
			val intent = Intent("COURSE_LOGIN_ACTION")
			context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
		}
	}

	override fun go2ClassStudy(position: Int, data: GoodsBean) {
		val ctx =  context ?:return
		val userClasses = goodsViewModel.userClasses.value
		userClasses?.let {
			userClasses.forEach { userClass ->
				if (userClass.courseType == 1 && userClass.classTypeId == data.classTypeId) {
					// A type 6 match only toasts an expiry notice and the loop goes on; the first
					// other match opens the AI class screen, switches the parent to its class tab
					// after 1000 ms, sends a delayed study broadcast, and return@let ends the
					// loop.
					if (userClass.type != 6) {
						AiClassFrameHelper.jumpAiClassActivity(ctx, userClass)
						Handler().postDelayed(DelayedClassTabSwitcher(ctx,this,data), 1000)
						// The delay is a string resource parsed as Long; a non-numeric value
						// throws.
						val delayMillis = resources.getString(R.string.post_delay_millisecond_lp).toLong()
						CourseActionDispatcher.sendDelayedAction(requireContext(), delayMillis, "COURSE_STUDY_IN_CLASS_LP_ACTION")
						return@let
					} else {
						Toast.makeText(context, "课程已过期", Toast.LENGTH_SHORT).show()
					}
				}
			}
		}
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		if (isVisibleToUser && viewCreated){
			lazyLoad()
		}
	}

	private fun lazyLoad(){
		initData()
	}

	/**
	 * Only a found view is cached, so a missing id is looked up again next time; returns null once
	 * the fragment has no view.
	 */
	fun findCachedView(id: Int): View? {
		if(viewCache == null)
			viewCache = HashMap()
		var cacheView = viewCache?.get(id)
		if (cacheView == null) {
			view?: return null
			cacheView = requireView().findViewById(id)
			viewCache?.put(id,cacheView)
		}
		return cacheView
	}

	fun clearViewCache() {
		viewCache?.clear()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Cleared so that views from the destroyed hierarchy are not returned after a new view is
		// created.
		clearViewCache()
	}
}
