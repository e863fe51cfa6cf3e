package com.evdanix.ai_class.hepler

import android.app.Activity
import android.content.Intent
import com.evdanix.info.AppInfoHelper
import com.evdanix.tool_core.waplogin.NormalWebViewActivity

/** The class service's web pages, on the host of the server environment the app talks to. */
object UrlHostHelper {

    private fun host() = when (AppInfoHelper.getApiEnv()) {
        193010 -> "https://muc-rd.service.example"
        127474 -> "https://muc-test.service.example"
        else -> "https://muc.service.example"
    }

    private fun open(activity: Activity, url: String) =
        activity.startActivity(Intent(activity, NormalWebViewActivity::class.java).putExtra("url", url))

    /** The privilege page of a course: type 1 changes its class, 2 takes it again. */
    @JvmStatic
    fun jumpToPrivilegeWapNew(activity: Activity, type: Int, classId: Int, classStudentId: Long, classTypeId: Int, periodId: Int, courseId: Int) =
        open(activity, host() + "/privilege?type=$type&classId=$classId&classStudentId=$classStudentId&classTypeId=$classTypeId" +
                "&periodId=$periodId&courseId=$courseId")

    /** The insurance service agreement of a class's order. */
    @JvmStatic
    fun jumpToUpInsurance(activity: Activity, classId: String, orderId: String, classStudentId: String, skuId: String, hasService: Int) =
        open(activity, host() + "/insurance/agreement?classId=$classId&orderId=$orderId&classStudentId=$classStudentId&skuId=$skuId&hasService=$hasService")
}
