/*
 * Drives the home screen of a past course by building the top status tip and deciding which extra
 * entrances to show. getCourseTip derives the tip text, the service start and end, and isShowMore
 * from classShortInfo, extensionBean and classListBean, whichever are present. getClassDateInfo
 * loads classShortInfo and, when allowGua is 1, chains into getExtensionEntrance, while
 * getTeacherDialogueList runs on its own. Each chain sets its finish flag on success or failure,
 * and refreshView calls showFunc only once both flags are set. After destory, responses still
 * update state but skip the view.
 */
package com.evdanix.ai_class.ui_new.course_home.presenter

import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.ai_class.entity.ClassShortInfo
import com.evdanix.ai_class.entity.ExtensionEntranceBean
import com.evdanix.ai_class.hepler.AiClassHelper
import com.evdanix.ai_class.ui_new.course_home.contract.CourseHomeContract
import com.evdanix.ai_class.ui_new.course_home.model.CourseHomeModelImpl
import com.evdanix.account.LoginState
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator
import com.evdanix.tool_core.utils.DateUtils
import com.evdanix.tool_core.utils.ListUtils

/**
 * View callbacks are held as vars so destory can swap them for no-ops. showMsEntrance is not
 * swapped, but its only call is guarded by isDestory.
 */
class CoursePastPresenter(
        var classListBean: ClassListBean?,
        var resetTitleTip: () -> Unit,
        var showExtensionEntrance: (isShowRedPoint: Boolean) -> Unit,
        var showMsEntrance: (msList: ArrayList<TeacherDialogueBean>) -> Unit,
        var showFunc: (has: Boolean) -> Unit) {
    /**
     * getClassDateInfo calls this with ?. and does nothing if it is null, while
     * getExtensionEntrance uses !! and would throw.
     */
    var iModel: CourseHomeContract.IModel? = CourseHomeModelImpl()
    /**
     * Overwritten on every successful getClassDateInfo response, even with null, which sends
     * getCourseTip to its classListBean fallback.
     */
    var classShortInfo: ClassShortInfo? = null

    /**
     * isShowMore and the two warranty times are side effects of getCourseTip and are current only
     * after it has run.
     */
    var isShowMore:Boolean = false
    var warrantyStart:Long = 0
    var warrantyEnd:Long = 0
    var isDestory: Boolean = false

    var extensionBean: ExtensionEntranceBean? = null

    /**
     * Set true when the extension entrance or the teacher dialogue entrance is shown. The two
     * finish flags mark the end of each request chain and are never cleared.
     */
    var isMoreFunc: Boolean = false
    var isYanqiFinish: Boolean = false
    var isMsFinish: Boolean = false

    /**
     * The callbacks check isDestory before touching the view. The two title callbacks and showFunc
     * are also swapped for no-ops so late responses do nothing.
     */
    fun destory() {
        isDestory = true
        resetTitleTip = {}
        showExtensionEntrance = {}
        showFunc = {}
    }

    /**
     * 顶部课程状态提示
     */
    fun getCourseTip(): String {
        // Cleared first because only some branches set it back to true.
        isShowMore = false
        if (classShortInfo != null) {
            warrantyStart = classShortInfo!!.classStartTime
            // With no class end set, the end is classStopTime; allowGua 1 adds the later deadLine
            // to the text and enables the more flag.
            if(classShortInfo!!.classEnd <= 0){//未设置结课时间
                warrantyEnd = classShortInfo!!.classStopTime
                return if(classShortInfo!!.allowGua == 1){
                    isShowMore = true
                    "重修服务期至${DateUtils.formatDate( classShortInfo!!.classStopTime)}，到期符合条件可逐年延期至${DateUtils.formatDate(classShortInfo!!.deadLine)}"
                } else{
                    "重修服务期至${DateUtils.formatDate( classShortInfo!!.classStopTime)}"
                }
            }else {
                // For hasAllCourseStatus 2 on any type other than 6, the short tip is used and
                // extension state is ignored.
                if(classListBean?.hasAllCourseStatus == 2 && classListBean?.type != 6){
                    warrantyEnd = classShortInfo!!.classStopTime
                    return "重修服务期至${DateUtils.formatDate( classShortInfo!!.classStopTime)}"
                }
                if (classShortInfo!!.allowGua == 1) {
                    // A null extensionBean, meaning not loaded or failed, takes the same deadline
                    // wording with more shown as an open entrance.
                    if(extensionBean != null){
                        // Status 1 with result 1 gives a firm deadLine end without more, e.g. the
                        // tip names classEnd and then deadLine.
                        if(extensionBean!!.delayApplyStatus == 1 && extensionBean!!.delayApplyResult == 1){
                            warrantyEnd = classShortInfo!!.deadLine
                            return "直播课至${DateUtils.formatDate(classShortInfo!!.classEnd)}结课，重修服务期至${DateUtils.formatDate(classShortInfo!!.deadLine)}"
                        }else if(extensionBean!!.isShowEntrance || extensionBean!!.delayApplyStatus != 0){
                            isShowMore = true
                            warrantyEnd = classShortInfo!!.deadLine
                            return "本期直播课至${DateUtils.formatDate(classShortInfo!!.classEnd)}结课，重修服务期如满足延期条件，至${DateUtils.formatDate(classShortInfo!!.deadLine)}"
                        }else {
                            warrantyEnd = classShortInfo!!.classStopTime
                            return "直播课至${DateUtils.formatDate(classShortInfo!!.classEnd)}结课，重修服务期至${DateUtils.formatDate( classShortInfo!!.classStopTime)}"
                        }
                    }else {
                        isShowMore = true
                        warrantyEnd = classShortInfo!!.deadLine
                        return "本期直播课至${DateUtils.formatDate(classShortInfo!!.classEnd)}结课，重修服务期如满足延期条件，至${DateUtils.formatDate(classShortInfo!!.deadLine)}"
                    }
                }
                warrantyEnd = classShortInfo!!.classStopTime
                return "直播课至${DateUtils.formatDate(classShortInfo!!.classEnd)}结课，重修服务期至${DateUtils.formatDate( classShortInfo!!.classStopTime)}"
            }
        }else {
            // Without short info, times come from the list item and the end of live lessons comes
            // from classStudentStopTime. isShowMore stays false.
            if (classListBean != null) {
                warrantyStart = classListBean!!.classStartTime
                warrantyEnd = classListBean!!.classStopTime
                if(classListBean?.hasAllCourseStatus == 2 && classListBean?.type != 6){
                    return "重修服务期至${DateUtils.formatDate( classListBean!!.classStopTime)}"
                }
                return "直播课至${DateUtils.formatDate(classListBean!!.classStudentStopTime)}结课，重修服务期至${DateUtils.formatDate( classListBean!!.classStopTime)}"
            }
        }
        // With both sources null, the warranty fields keep their earlier values.
        return ""
    }

    /**
     * 获取班级日期信息，刷新顶部课程状态提示
     */
    fun getClassDateInfo() {
        // Needs classListBean to be non-null. The user id string goes through toInt, which throws
        // on non-numeric text.
        iModel?.getClassShortInfo(LoginState.getUserId().toInt(), LoginState.getStudentId(), classListBean!!.classStudentId, object : MVPModelCallbacks<ClassShortInfo?> {

            override fun onSuccess(entity: ClassShortInfo?) {
                // Stored before the destroy check so later tip reads see it.
                classShortInfo = entity
                if (!isDestory) {
                    resetTitleTip()
                }
                if(entity != null){
                    AiClassHelper.handleDownloadInterval(classListBean, entity.downloadInterval)
                    // Only allowGua 1 continues to the extension request, leaving isYanqiFinish
                    // false until that request returns.
                    if (entity.allowGua == 1) {
                        getExtensionEntrance()
                    } else {
                        isYanqiFinish = true
                        refreshView()
                    }
                } else {
                    isYanqiFinish = true
                    refreshView()
                }
            }

            // Failures still mark the chain done so showFunc is not held back.
            override fun onException(error: BaseModel<*>?) {
                isYanqiFinish = true
                refreshView()
            }

            override fun onError(throwable: Throwable) {
                isYanqiFinish = true
                refreshView()
            }
        })
    }


        fun getExtensionEntrance() {
            iModel!!.getExtensionEntrance(LoginState.getUserId().toInt(), classListBean!!.classStudentId,
                    object : MVPModelCallbacks<ExtensionEntranceBean?> {
                        override fun onSuccess(entranceBean: ExtensionEntranceBean?) {
                            // Marked done before the null check, so a null body still completes
                            // the chain.
                            isYanqiFinish = true
                            if (entranceBean != null) {
                                this@CoursePastPresenter.extensionBean = entranceBean
                                if (!isDestory) {
                                    if (entranceBean.isShowEntrance) {
                                        // The red point is shown only for status 1 with result 0.
                                        // Status 1 with result 1 passes false.
                                        showExtensionEntrance(entranceBean.delayApplyStatus == 1 && entranceBean.delayApplyResult == 0)
                                        this@CoursePastPresenter.isMoreFunc = true
                                    }
                                    // The tip is reset because extensionBean changes which tip
                                    // branch getCourseTip takes.
                                    resetTitleTip()
                                }
                            }
                            // Runs even after destroy, where showFunc is already a no-op.
                            refreshView()
                        }

                        override fun onException(error: BaseModel<*>?) {
                            isYanqiFinish = true
                            refreshView()
                        }

                        override fun onError(throwable: Throwable) {
                            isYanqiFinish = true
                            refreshView()
                        }
                    })
        }

    /**
     * 获取名师讲堂列表
     */
    fun getTeacherDialogueList(classId: Int, skuId: Int) {
        // Independent of getClassDateInfo, so either chain may finish first, and refreshView waits
        // for both.
        ServiceGenerator.getService(AiClassApi::class.java)
                .getFamousDialogueList(classId, skuId, LoginState.getUserId())
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<ArrayList<TeacherDialogueBean>>() {

                    override fun onSuccess(dialogues: ArrayList<TeacherDialogueBean>) {
                        isMsFinish = true
                        // An empty list or a destroyed presenter shows nothing and leaves
                        // isMoreFunc as it was.
                        if (!isDestory && ListUtils.isNotEmpty(dialogues)) {
                            showMsEntrance(dialogues)
                            this@CoursePastPresenter.isMoreFunc = true
                        }
                        refreshView()
                    }

                    override fun onException(model: BaseModel<*>?) {
                        // The super call keeps BaseObserver's own failure handling before this
                        // chain is marked done.
                        super.onException(model)
                        isMsFinish = true
                        refreshView()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isMsFinish = true
                        refreshView()
                    }
                })
    }

    /**
     * Example: if the dialogues arrive first, showFunc waits until the extension chain sets
     * isYanqiFinish. It can fire again on later completions.
     */
    fun refreshView(){
        if(isMsFinish && isYanqiFinish){
            showFunc(isMoreFunc)
        }
    }
}
