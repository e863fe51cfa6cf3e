/*
 * Shows a class's teacher dialogue list and lets each row download or open its courseware, toggle
 * it, or play a full replay. Class id, sku id and class name come from the intent, and every
 * onResume asks TeacherDialoguePresenter for the list. The presenter answers through the five
 * callbacks given at construction, and updateDialogueList binds the result to a TDLAdapter.
 * CoursewareDownEvent posts on the main thread mark a finished row's statePdf as 2. Row clicks
 * come back through OnItemClick, keyed by an action code.
 */
package com.evdanix.ai_class.ui_new.teacher_dialogue

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.dialog.OneBtTitleDialog
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.ai_class.hepler.CourseWareRecordHelper
import com.evdanix.ai_class.ui.aiclass.other.OnDownSuccessListener
import com.evdanix.ai_class.ui.aiclass.view.download.CoursewareDownHelper
import com.evdanix.ai_class.ui.mycertificate.bean.OnItemClickListener
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.puwmanager.PuwManager
import com.evdanix.textdown.download.courseware.CoursewareDownEvent
import com.evdanix.textdown.download.courseware.TextDownTaskInfo
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.base.listener.DWClick
import com.evdanix.tool_core.dialog.CourseLivingRedDialog
import com.evdanix.tool_core.helper.RouterHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.share.ShareLoadingView
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.view.ProgressDialog
import com.evdanix.tool_core.view.ProgressFrameLayout
import com.evdanix.tool_core.view.TitleView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the row click listener handed to TDLAdapter and as the ShareLoadingView whose show and
 * hide methods drive the presenter's loading callbacks.
 */
class TeacherDialogueListActivity: DActivity() ,OnItemClickListener<TeacherDialogueBean>, ShareLoadingView {

    private var recyclerView: RecyclerView? = null
    private var stateLayout: ProgressFrameLayout? = null
    private var titleView: TitleView? = null
    var presenter: TeacherDialoguePresenter?=null
        private set
    var adapter: TDLAdapter? = null
        private set

    private var progressDialog: ProgressDialog?= null

    /**
     * Stays -1 when the extra is missing, and onResume then shows the empty state instead of
     * loading.
     */
    private var classId = -1
    var skuId = -1
        private set
    var className = ""
        private set

    /**
     * Used both when the ids are invalid and when the loaded list is null or empty.
     */
    private val emptyText = "暂无课程"

    override fun getCreateViewLayoutId() = R.layout.ai_activity_teacher_dialogue_list

    override fun initDataBeforeView() {
        // Callbacks in order: show loading, hide loading, deliver a list, redraw every existing
        // row without replacing data, and show the dialog list. The redraw callback does nothing
        // while the adapter is null or empty.
        presenter = TeacherDialoguePresenter(
            { showShareLoading() },
            { hideShareLoading() },
            { this.updateDialogueList(it) },
            {
                if(ListUtils.isNotEmpty(adapter?.dataList)){
                    adapter?.apply {
                        notifyItemRangeChanged(0,dataList.size)
                    }
                }
            },
            { this.showRedDialog(it) }
        )


        // Read after the presenter is built, but before onResume can use them in a load.
        classId = intent.getIntExtra("classId", -1)
        skuId = intent.getIntExtra("skuId", -1)
        className = intent.getStringExtra("className") ?: ""
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
        recyclerView = FBIA(R.id.rlv_tdl_list)
        stateLayout = FBIA(R.id.state_layout)
        titleView = FBIA(R.id.tdl_title)
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        titleView!!.apply {
            setBgColor(R.color.cl_ffffff)
                .setLeftView(R.drawable.tc_v3_0_title_back_img_black,10,17,object : TitleView.OnTitleClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
                .setMiddleView("佳课有约",17,R.color.cl_303133)
                .setRightView(R.drawable.ai_course_top_dowload_black, object : TitleView.OnTitleClickListener {

                    override fun onClick(view: View?) {
                        // The intent carries downType 2 and a LearnParamBean with the three ids.
                        // "dialogueBeans" is attached only when the adapter has rows, so the
                        // receiver may get no list at all.
                        RouterHelper.createIntent(61574, null).apply {
                            putExtra("downType",2)
                            putExtra("learnParamBean", LearnParamBean().also { it.classId = classId; it.skuId = skuId; it.className = className })
                            adapter.apply {
                                if(ListUtils.isNotEmpty(this?.dataList)){
                                    putParcelableArrayListExtra("dialogueBeans",this!!.dataList)
                                }
                            }
                        }.also {
                            startActivity(it)
                        }
                    }
                })

        }

        recyclerView!!.apply {
            layoutManager = LinearLayoutManager(this@TeacherDialogueListActivity)
            // Adds an 8dp gap above the first row only, so later rows keep their own spacing.
            addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    if(parent.getChildAdapterPosition(view) == 0){
                        outRect.top = ListUtils.dp2px(8.toFloat())
                    }
                }
            })
        }
    }

    override fun initListener() {

    }

    override fun onResume() {
        super.onResume()

        if(classId > 0 && skuId>0) {
            // The loading view appears only while there are no rows yet. Later resumes reload
            // quietly over the current content.
            if(adapter == null || !ListUtils.isNotEmpty(adapter?.dataList)){
                stateLayout?.showLoading()
            }
            // Runs on every resume, so coming back from a download or viewer screen re-fetches the
            // list.
            presenter?.loadDialogueList(classId, skuId,className)
        }else{
            stateLayout?.showEmpty(R.drawable.ai_v510_ic_def_empty,emptyText,"",null)
        }

    }

    override fun initDataAfterView() {}

    override fun onClick(v: View?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter drop its work when the screen goes away.
        presenter?.release()

    }

    private fun updateDialogueList(list:ArrayList<TeacherDialogueBean>?){
        // A null or empty result switches to the empty view but leaves any previous adapter rows
        // in place.
        if(!ListUtils.isNotEmpty(list)){
            stateLayout?.showEmpty(R.drawable.ai_v510_ic_def_empty,emptyText,"",null)
        }else{
            // The presenter is told about the list before it is shown.
            presenter?.onListLoaded(list!!)
            //显示
            stateLayout?.showContent()
            if(adapter == null){
                // The first non-empty list creates the adapter with skuId and this activity as
                // click listener.
                adapter = TDLAdapter(this,skuId, list!!,this)
                recyclerView?.adapter = adapter
            }else{
                // Compares the two lists by their toString text and skips the full rebind when
                // both print the same.
                if(list!!.toString() != adapter!!.dataList.toString()){
                    adapter!!.dataList = list
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onShareSubscribe(disposable: Disposable?) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CoursewareDownEvent?){
        if(null != event){
            // Only state 0 with a finish info is handled. The row whose id equals coursewareId
            // converted to Int gets statePdf 2 and all rows are redrawn. If no row matches,
            // nothing changes.
            if(event.state == 0 && event.currentfinishInfo != null ){
                if(ListUtils.isNotEmpty(adapter?.dataList)){
                    val list = adapter?.dataList!!
                    list.firstOrNull { it.id ==  event.currentfinishInfo.coursewareId.toInt()}?.apply {
                        statePdf = 2
                        adapter?.also { it.notifyItemRangeChanged(0,it.dataList.size)}
                    }
                }
            }
        }
    }

    override fun showShareLoading() {
        // Created once and reused for later loads. Touching outside dismisses it.
        if(progressDialog==null){
            progressDialog = ProgressDialog().apply {
                setCanceledOnTouchOutside(true)
                setMessage("加载中...")
            }
        }
        progressDialog?.show(supportFragmentManager, null)
    }

    override fun hideShareLoading() {
        progressDialog?.dismiss()
    }

    override fun OnItemClick(position: Int, dialogue: TeacherDialogueBean, code: Int) {
        // 82 handles the courseware download or open, 83 passes the row to toggleCourseware, and
        // 86 starts the full replay. Other codes are ignored.
        when(code) {
            82 -> {
                // A stored download record is looked up only when statePdf is above 0. Otherwise
                // the download starts at once.
                if(dialogue.statePdf>0){
                    //查是否存在下载记录
                    val bean = presenter?.getDownloadRecord(classId,dialogue.id)
                    bean?.also {textBean ->
                        if(textBean.downUrl != ListUtils.formatDownUrl(dialogue.pptUrl)){
                            //更新了
                            CourseWareRecordHelper.delRecord(textBean.filePath, classId, dialogue.id, dialogue.name,dialogue.name)
                            OneBtTitleDialog
                                .getInstance(false, false, Gravity.CENTER).setBtnText("知道了")
                                .setTitleText("老师更新了课件内容，需要重新缓存")
                                .setBtnClickListener(object : DWClick() {
                                    override fun onClick(view: View) {
                                        CoursewareDownHelper.startDown(this@TeacherDialogueListActivity,null,dialogue.classId,dialogue.id,dialogue.orderNum,className,dialogue.name,dialogue.pptUrl,object:OnDownSuccessListener{
                                            override fun onSuccess(taskInfo: TextDownTaskInfo?) {
                                                // Once the new download succeeds, the presenter
                                                // recomputes download state for the current rows.
                                                presenter?.refreshDownloadState(className,skuId,dialogue.classId,adapter?.dataList,true)
                                            }
                                        })

                                    }
                                }).show(supportFragmentManager, null)
                        }else{
                            // downState 1 opens the stored file through the router with its name
                            // and path. Any other state only shows a "downloading" toast.
                            if(textBean.downState == 1){
                                RouterHelper.createIntent(61569, null).also {
                                    it.putExtra("fileName", textBean.fileName)
                                    it.putExtra("filePath", textBean.filePath)
                                    startActivity(it)
                                }
                            }else{
                                ToastHelper.showFormat("下载中")
                            }

                        }
                    }?:{
                    //没有下载
                    CoursewareDownHelper.startDown(this,null,dialogue.classId,dialogue.id,dialogue.orderNum,className,dialogue.name,dialogue.pptUrl,object:OnDownSuccessListener{
                        override fun onSuccess(taskInfo: TextDownTaskInfo?) {
                            // Same success refresh as the other download paths, with the current
                            // adapter rows and flag true.
                            presenter?.refreshDownloadState(className,skuId,dialogue.classId,adapter?.dataList,true)
                        }
                    })}.invoke()

                }else{
                    //没有下载
                    CoursewareDownHelper.startDown(this,null,dialogue.classId,dialogue.id,dialogue.orderNum,className,dialogue.name,dialogue.pptUrl,object:OnDownSuccessListener{
                        override fun onSuccess(taskInfo: TextDownTaskInfo?) {
                            // This path is reached when statePdf is 0 or below, without checking
                            // any record.
                            presenter?.refreshDownloadState(className,skuId,dialogue.classId,adapter?.dataList,true)
                        }
                    })
                }
            }

            83 -> {
                presenter?.toggleCourseware(dialogue)
            }

            86 ->{
                presenter?.playFullReplay()
            }
        }
    }

    /**
     * A non-empty list shows the dialog and pauses PuwManager until the dialog is dismissed. A
     * null or empty list shows the network error toast.
     */
    fun showRedDialog(list: ArrayList<String>?) {
        if(ListUtils.isNotEmpty(list)) {
            CourseLivingRedDialog.getInstance(true,false,Gravity.CENTER).setData(list).apply {
                setDismissListener(ReleaseOnDismissListener)
                show(supportFragmentManager,"")
                PuwManager.getInstance().pauseShow()
            }
        } else{
            ToastHelper.show(getString(R.string.ai_str_duia_d_net_error_tip))
        }
    }

    /**
     * One shared instance resumes PuwManager display on dismissal, pairing with the pauseShow call
     * in showRedDialog.
     */
    private object ReleaseOnDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            PuwManager.getInstance().resumeShow()
        }
    }
}
