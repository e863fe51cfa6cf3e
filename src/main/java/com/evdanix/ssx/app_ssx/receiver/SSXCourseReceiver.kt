/*
 * Turns the course tab's local broadcasts into navigation. onReceive switches on the action and
 * reads that action's bundle. It then opens a live room or replay through LiveCourseRouter, a
 * goods detail page through WapJumpUtils, the login page, or the learning-planner popup, or posts
 * a refresh event for the user centre. ACTIONS lists the same six actions the switch handles.
 */
package com.evdanix.ssx.app_ssx.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.duia.courses.model.BroadCastEvent
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher
import com.evdanix.ssx.app_ssx.router.LiveCourseRouter
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.event.UserCenterRefreshEvent
import com.evdanix.ssx.lib_common.utils.CommonUtils
import com.evdanix.three_in_one.model.PublicClassBean
import com.google.gson.GsonBuilder
import org.greenrobot.eventbus.EventBus
import pay.freelogin.WapJumpUtils

/** Receives the course tab's and the flash card's local broadcasts (registered by CourseMainFragment). */
class SSXCourseReceiver : BroadcastReceiver() {

    /**
     * context may be null: the two learning-planner branches throw on null through !!, while
     * LiveCourseRouter simply returns.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "COURSE_ACTION" -> {
                // A broadcast without its bundle is dropped.
                val bundle = intent.getBundleExtra("COURSE_BUNDLE_NAME") ?: return
                // A missing type reads as 0 and opens nothing unless one of the two event types
                // has that value.
                when (bundle.getInt("COURSE_EVENT_TYPE")) {
                    BroadCastEvent.CourseEventType.LIVING.type -> { // 上课、回放
                        // The live event travels as JSON text; Gson returns null for a missing
                        // string, and the let below then skips it.
                        val data = GsonBuilder().create().fromJson(bundle.getString("COURSE_LIVE_EVENT"), PublicClassBean::class.java)
                        data?.let {
                            // Any state other than 1 or 2 opens nothing.
                            when (it.states) {
                                1 -> LiveCourseRouter.openLive(context, it) // 直播
                                2 -> LiveCourseRouter.openReplay(context, it) // 重播
                            }
                        }
                    }
                    BroadCastEvent.CourseEventType.PAY_DETAIL.type -> // 商品详情
                        WapJumpUtils.jumpToGoodsDetail(context, bundle.getInt("COURSE_JUMP_DETAIL").toString(), "other")
                }
            }
            "FLASH_GOODS_DETAIL_ACTION" -> { // 限时抢购
                val bundle = intent.getBundleExtra("FLASH_BUNDLE_NAME") ?: return
                // The goods id is read as an int, 0 if absent, and passed on as text.
                WapJumpUtils.jumpToGoodsDetail(context, bundle.getInt("FLASH_JUMP_DETAIL_ID").toString(), "other")
            }
            "COURSE_LOGIN_ACTION" -> // 登录
                LivingHelper.openLogin(context, CommonUtils.getSkuId(context), "course_index", "r_kczc_courseregister")
            "COURSE_SUBSCRIBE_ACTION" -> EventBus.getDefault().post(UserCenterRefreshEvent()) // 刷新我的页面
            "COURSE_SUBSCRIBE_LEARNING_PLANNER_ACTION" -> MiniProgramLauncher.launch(context!!, "Pop_up6_pv", "Pop_up6_button")
            "COURSE_STUDY_IN_CLASS_LP_ACTION" -> MiniProgramLauncher.launch(context!!, "Pop_up7_pv", "Pop_up7_button")
        }
    }

    /**
     * Keep ACTIONS in step with the when above. An action added only here is received but ignored,
     * and one handled only there is never received.
     */
    companion object {
        /** The actions it receives; COURSE_CONSULT_ACTION and COURSE_GO_STUDY_ACTION name no page to open. */
        @JvmField
        val ACTIONS = listOf("COURSE_ACTION", "FLASH_GOODS_DETAIL_ACTION", "COURSE_LOGIN_ACTION", "COURSE_SUBSCRIBE_ACTION",
                "COURSE_SUBSCRIBE_LEARNING_PLANNER_ACTION", "COURSE_STUDY_IN_CLASS_LP_ACTION")
    }
}
