/*
 * Sends one progress report for each post call, tagged with the logged-in user id and the course's
 * lecture id. The subscription is fire-and-forget.
 */
package com.evdanix.ai_class.ui.aiclass.other

import com.evdanix.account.LoginState
import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.module_frame.ai_class.CourseExtraInfoBean
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator

/** Reports how far the user watched a class video (seconds); failures are dropped. */
class VideoPollingPost {

    /**
     * isBack is sent as 1 or 0, and the other values are passed through unchanged.
     */
    fun post(progress: Int, videoTime: Int, videoType: Int, extraInfo: CourseExtraInfoBean, courseId: Long, classId: Int, isBack: Boolean) {
        ServiceGenerator.getService(AiClassApi::class.java)
            .postVideoProgress(LoginState.getUserId(), classId, courseId, extraInfo.courseLectureId, videoType, videoTime, progress, if (isBack) 1 else 0)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>() {
                // A successful response body is ignored.
                override fun onSuccess(data: Any) {}
            })
    }
}
