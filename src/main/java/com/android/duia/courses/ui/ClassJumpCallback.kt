/*
 * Handles the reply to a class-list request. On success it ignores the result and reads the cached
 * class list. If a class has the goods' classTypeId, it opens the first such class, sends
 * COURSE_GO_STUDY_ACTION as a local broadcast, and schedules COURSE_STUDY_IN_CLASS_LP_ACTION after
 * a delay. No match, an error or an exception does nothing.
 */
package com.android.duia.courses.ui

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.duia.courses.R
import com.android.duia.courses.utils.CourseActionDispatcher
import com.android.duia.courses.model.GoodsBean
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks

class ClassJumpCallback(
    val context: Context,
    val fragment: HalfScreenNotifyFragment,
    val bean: GoodsBean
) : MVPModelCallbacks<Any> {
    override fun onSuccess(result: Any?) {
        val list = AiClassFrameHelper.getClassList()
        // Open the class when the goods' class type is among the user's classes
        list?.let {
            it.map { userClass ->
                userClass.classTypeId
            }.toSet().let { set ->
                if (set.contains(bean.classTypeId)) {
                    // first cannot throw here, because the set check above has already proved that
                    // a match exists.
                    AiClassFrameHelper.jumpAiClassActivity(context, list.first { it.classTypeId == bean.classTypeId })
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent("COURSE_GO_STUDY_ACTION")
                    )
                    // The delay is a string resource parsed with toLong, so it must hold a plain
                    // integer or this throws.
                    CourseActionDispatcher.sendDelayedAction(
                        context,
                        context.resources.getString(R.string.post_delay_millisecond_lp).toLong(),
                        "COURSE_STUDY_IN_CLASS_LP_ACTION"
                    )
                }
            }
        }
    }

    override fun onError(t: Throwable?) {
    }

    override fun onException(exceptionResponse: BaseModel<*>?) {
    }

}
