/*
 * Starts PageActivity on the live or replay page for a public class. The class's id, title, liveId
 * and operatorCompany go along as extras.
 */
package com.evdanix.ssx.app_ssx.router

import android.content.Context
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.three_in_one.model.PublicClassBean

/** Opens a public class's live room or its replay. */
object LiveCourseRouter {

    @JvmStatic
    fun openLive(context: Context?, bean: PublicClassBean) = open(context, PageActivity.LIVE, bean)

    @JvmStatic
    fun openReplay(context: Context?, bean: PublicClassBean) = open(context, PageActivity.REPLAY, bean)

    private fun open(context: Context?, page: String, bean: PublicClassBean) {
        // A null context, as the course receiver can pass, opens nothing instead of throwing.
        context ?: return
        context.startActivity(PageActivity.intent(context, page).putExtra("id", bean.id)
                .putExtra("title", bean.title).putExtra("liveId", bean.liveId)
                .putExtra("operatorCompany", bean.operatorCompany))
    }
}
