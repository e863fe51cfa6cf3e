package com.evdanix.ai_class.hepler

import android.app.Activity
import com.evdanix.ssx.app_ssx.ui.PageActivity

/** Opens the customer-service chat (an outside service) of a class's teaching staff. */
object SobotHelper {

    @JvmStatic
    fun serviceByNet(activity: Activity, groupId: Int, skuId: Long, title: String?, classScheduleId: String) {
        activity.startActivity(PageActivity.intent(activity, PageActivity.CONSULT).putExtra("groupId", groupId)
            .putExtra("skuId", skuId).putExtra("title", title).putExtra("classScheduleId", classScheduleId))
    }
}
