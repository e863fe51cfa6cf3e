/*
 * Shows the signed-in user's AI classes in a pull-to-refresh list, or a hint with an action when
 * there is nothing to show. Loads are started from four places: the selectedSkuIds setter,
 * pull-to-refresh, becoming visible in a pager, and activity creation. Each load reads the shared
 * class list from AiClassFrameHelper after a network fetch. The rows are filtered into classList,
 * which the adapter holds, and the adapter is then notified. The view-dependent calls use safe
 * calls, so a load started before the view exists does not crash.
 */
package com.android.duia.courses.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.BaseFragment
import com.android.duia.courses.R
import com.android.duia.courses.adapters.SSXCourseAiClassAdapter
import com.evdanix.account.LoginState
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SSXCourseAIClassFragment: BaseFragment(), OnRefreshListener {

    companion object{

        /**
         * Read through isSelectionEnabled() in loadClasses; when true, the courseType filter is
         * skipped and every class with a selected skuId is kept.
         */
        private var sSelectionEnabled: Boolean = false

        fun isSelectionEnabled(): Boolean{
            return sSelectionEnabled
        }
    }


    /**
     * Set only at the end of onViewCreated, so setUserVisibleHint can tell whether the list and
     * refresh layout exist yet.
     */
    private var viewCreated: Boolean =false;
    /**
     * Passed by reference to the adapter, so loads change this list in place and then notify the
     * adapter, rather than replacing the list.
     */
    private val classList = ArrayList<ClassListBean>()
    private var adapter: SSXCourseAiClassAdapter ?= null

    /**
     * Assigning starts a reload at once, even before the view exists. A null value makes the skuId
     * filter keep nothing, so the empty hint is shown.
     */
    var selectedSkuIds: List<Int>? = null
        set(value) {
            field = value
            initData()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return inflater.inflate(R.layout.ssx_course_fragment_recycler,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val courseContainer = view.findViewById<ConstraintLayout>(R.id.course_container)
        inflateEmptyHint(R.id.course_container)
        val layoutParams = courseContainer.layoutParams as ConstraintLayout.LayoutParams
        // Posted so that it runs after layout, when view.height has been measured; the container
        // then gets the fragment's full height.
        view.post(object : Runnable{
            override fun run() {
                layoutParams.height = view.height
                courseContainer.layoutParams = layoutParams
            }
        })

        adapter = SSXCourseAiClassAdapter(classList)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.ssx_course_recycler)
        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.course_refresh_layout)
        // Only pull-to-refresh is used; the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(this)
        viewCreated = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loads here only when already visible; otherwise setUserVisibleHint starts the load
        // later.
        if(userVisibleHint){
            loadClasses()
        }

    }

    override fun initData() {
        loadClasses()
    }

    private fun loadClasses() {
        when{
            LoginState.isLogin() ->{
                AiClassFrameHelper.getClassListByNet(object: MVPModelCallbacks<Any>{
                    override fun onSuccess(o: Any) {
                        view?.findViewById<SmartRefreshLayout>(R.id.course_refresh_layout)?.finishRefresh()
                        classList.clear()
                        // This local name hides the field; the clear above still empties the
                        // field, so the code below uses this@ to reach the field.
                        val classList = AiClassFrameHelper.getClassList()

                        if (classList != null) {
                            //只保留所选 skuId 的班级
                            val refineList = classList.filter {
                                (selectedSkuIds?.toSet()?.contains(it.skuId) ?: false)
                            }
                            if (isSelectionEnabled()) {
                                this@SSXCourseAIClassFragment.classList.addAll(refineList)
                            }else{
                                //只保留 courseType 为 1 的班级
                                this@SSXCourseAIClassFragment.classList.addAll(refineList.filter {
                                    it.courseType == 1
                                })
                            }

                            adapter?.notifyDataSetChanged()

                            if (this@SSXCourseAIClassFragment.classList.isNotEmpty()) {
                                hideEmptyHint()
                            } else {
                                showSelectCourseEmpty()
                            }

                        } else {
                            showSelectCourseEmpty()
                        }
                    }

                    // Clears the rows and shows a network-error hint whose retry button runs
                    // loadClasses again; onError does the same.
                    override fun onException(baseModel: BaseModel<*>?) {
                        view?.findViewById<SmartRefreshLayout>(R.id.course_refresh_layout)?.finishRefresh()
                        classList.clear()
                        adapter?.notifyDataSetChanged()
                        showEmptyHint(R.drawable.ssx_course_net_error,
                            R.string.ssx_course_net_error,
                            R.string.ssx_course_text_click_retry,
                            View.OnClickListener { loadClasses() })
                    }

                    override fun onError(throwable: Throwable?) {
                        view?.findViewById<SmartRefreshLayout>(R.id.course_refresh_layout)?.finishRefresh()
                        classList.clear()
                        adapter?.notifyDataSetChanged()
                        showEmptyHint(R.drawable.ssx_course_net_error,
                            R.string.ssx_course_net_error,
                            R.string.ssx_course_text_click_retry,
                            View.OnClickListener { loadClasses() })
                    }

                })
            }
            else -> {
                // When not logged in, no request is made; the spinner is stopped and a login
                // prompt is shown.
                view?.findViewById<SmartRefreshLayout>(R.id.course_refresh_layout)?.finishRefresh()

                showEmptyHint(R.drawable.ssx_course_ic_ai_class_empty_data,
                    R.string.ssx_course_not_login,
                    R.string.ssx_course_text_login,
                    {
                        context?.let{
                            // Sends a local broadcast, which is seen only by receivers in this app
                            // that are registered for this action.
                            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("COURSE_LOGIN_ACTION")) }
                    })
            }
        }
    }

    /**
     * 没有可显示的班级时，提示去选课
     */
    private fun showSelectCourseEmpty(){
        showEmptyHint(
            R.drawable.ssx_course_ic_ai_class_empty_data,
            R.string.ssx_course_ai_class_empty_data,
            R.string.ssx_course_text_select_course,
            {
                //跳转到专题/系统课
                var parentFragment = parentFragment
                // Does nothing unless the parent is CoursesMainFragment and its helper allows tab
                // switching; the tab is chosen by its title string.
                if(parentFragment is CoursesMainFragment){
                    if(CoursesMainFragment.CoursesMainFragmentHelper.isTabSwitchEnabled()){
                        parentFragment.selectTab("专题/系统课")
                    }

                }
            }
        )
    }

    /**
     * Reloads via initData; the network callbacks call finishRefresh to stop the spinner.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pager visibility can be reported before onViewCreated has run, so the load waits for
        // viewCreated.
        if(isVisibleToUser && viewCreated){
            loadClasses()
        }
    }


}
