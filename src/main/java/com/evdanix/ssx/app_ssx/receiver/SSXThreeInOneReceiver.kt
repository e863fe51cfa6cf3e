/*
 * Dispatches the three-in-one home card's broadcasts by intent action. Some actions parse JSON
 * from the THREE_IN_ONE_BUNDLE_NAME bundle with Gson and hand the resulting bean to a helper; the
 * others open a screen or page directly. The bundle field is assigned only when the intent carries
 * that extra, so the branches that read bundle need the sender to include it. Activities started
 * from the receiver's context use FLAG_ACTIVITY_NEW_TASK.
 */
package com.evdanix.ssx.app_ssx.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evdanix.config.AppConfig
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.qbank_transfer.bean.QuestionRecordEntity
import com.evdanix.ssx.app_ssx.PageRouter
import com.evdanix.ssx.app_ssx.router.LiveCourseRouter
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysActivity
import com.evdanix.ssx.app_ssx.ui.video.VideoListActivity
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.event.LiveSubscribeEvent
import com.evdanix.ssx.lib_common.utils.CommonUtils
import com.evdanix.ssx.lib_common.utils.DateUtils
import com.evdanix.ssx.lib_common.utils.ToastUtils
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.video.bean.UploadBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import duia.duiaapp.login.core.helper.LoginUserInfoHelper
import org.greenrobot.eventbus.EventBus

class SSXThreeInOneReceiver : BroadcastReceiver() {
    private var action: String? = null
    private lateinit var bundle: Bundle

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            if (intent.hasExtra("THREE_IN_ONE_BUNDLE_NAME")) {
                bundle = intent.getBundleExtra("THREE_IN_ONE_BUNDLE_NAME")!!
            }
            action = intent.action
        }

        when (action) {
            "THREE_IN_ONE_PUBLIC_CLASS_CARD", "THREE_IN_ONE_PUBLIC_CLASS_JUMP" -> { // 点击卡片、点击跳转
                val extra = bundle.getString("THREE_IN_ONE_PUBLIC_CLASS_DATA")
                val gson = GsonBuilder().create()
                val data = gson.fromJson(extra, PublicClassBean::class.java)

                // The states value picks the flow: 1 opens the live room, 2 opens the replay, and
                // 0 treats the class as upcoming.
                data?.let {
                    when {
                        it.states == 1 -> LiveCourseRouter.openLive(context, data) // 直播
                        it.states == 2 -> LiveCourseRouter.openReplay(context, data) // 重播
                        it.states == 0 -> {
                            // For an upcoming class, state 0 means it is not yet booked; any other
                            // state shows the already-booked toast.
                            if (data.state == 0) {
                                // Logged-in users post a LiveSubscribeEvent for a subscriber to
                                // book the class. Guests go to registration, with the sku id here
                                // taken from AppConfig and converted with toInt.
                                if (LoginUserInfoHelper.getInstance().isLogin){
                                    // Start and end strings are built by appending the formatted
                                    // startTime or endTime to startDate.
                                    val liveEvent = LiveSubscribeEvent(data.id, data.title, data.startDate + DateUtils.formatTime(data.startTime), data.startDate + DateUtils.formatTime(data.endTime))
                                    EventBus.getDefault().post(liveEvent) // 去预约
                                }else{
                                    LivingHelper.openRegister(context, AppConfig.getSkuId(context).toInt(), "home_page", "r_syzcwz_homeregister")
                                }




                            } else ToastUtils.show(context, "您已预约该课程", 0) // 已预约
                        }
                    }
                }
            }
            "THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION" -> { // 小程序跳转
                // Only logged-in users launch the mini program, and the isJumpMiniProgram flag is
                // set before the launch call.
                if (LivingHelper.isLogin(context)) {
                    LivingHelper.isJumpMiniProgram = true
                    MiniProgramLauncher.launch(context!!)
                }
            }
            "THREE_IN_ONE_ONCLICK_SAYS" -> { // 点击老师说
                context!!.startActivity(Intent(context, TeacherSaysActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            "THREE_IN_ONE_LOGIN_ACTION" -> { // 注册登录
               // This registration path takes its sku id from CommonUtils rather than AppConfig.
               LivingHelper.openRegister(context, CommonUtils.getSkuId(context), "home_page", "r_sylqyhxz_homeregister")
            }
            "THREE_IN_ONE_STUDY_RECORD_VIDEO" -> {
                val videoData = bundle.getString("THREE_IN_ONE_VIDEO_WATCH_DATA")
                val gson: Gson = GsonBuilder().create()
                val uploadBean = gson.fromJson(videoData, UploadBean::class.java)
                // The watched-video record is parsed from the bundle and passed to LivingHelper
                // for reporting.
                LivingHelper.reportVideo(context, uploadBean)
            }
            "THREE_IN_ONE_STUDY_RECORD_QBANK" -> { // 去刷题
                val qbankData = bundle.getString("THREE_IN_ONE_VIDEO_QBANK_DATA")
                val gson: Gson = GsonBuilder().create()
                val qbankBean = gson.fromJson(qbankData, QuestionRecordEntity::class.java)
                // Fields the record supplies come from the parsed entity, and the rest are filled
                // with -1 placeholders. examId is a Long while the other placeholders are Int
                // values.
                val params = hashMapOf<String, Any>()
                params["source"] = qbankBean.type
                params["state"] = qbankBean.doStatus
                // The record id is passed as a String, unlike the other numeric values.
                params["id"] = qbankBean.id.toString()
                params["userPaperId"] = qbankBean.doUserPaperId
                params["examId"] = -1L
                params["mockType"] = -1
                params["classId"] = -1
                params["paperName"] = qbankBean.paperName
                params["workClass"] = -1
                params["topicId"] = -1
                params["is3in1"] = 1 // 标识来自听课刷题三合一
                QbankTransferHelper.toAnswerPage(params)
            }
            "THREE_IN_ONE_LEFT_NO_DATA" -> { // 没数据
             context!!.startActivity(Intent(context, VideoListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            "THREE_IN_ONE_NEW_USER_WELFARE" -> { // 领取新用户福利
                PageRouter.openPage(context, "SSXNewWelfare")
            }
        }
    }
}
