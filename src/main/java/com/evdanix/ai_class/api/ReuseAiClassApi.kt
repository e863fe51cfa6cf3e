package com.evdanix.ai_class.api

import com.evdanix.ai_class.entity.MengKeLiveInfo
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator

/** Class-service calls shared by several screens, answered through callbacks on the main thread. */
object ReuseAiClassApi {

    /** The player's video id and play authority of a lecture video. */
    @JvmStatic
    fun getMengKeLiveInfo(userId: Int, lectureId: String, callbacks: MVPModelCallbacks<MengKeLiveInfo>) {
        ServiceGenerator.getService(AiClassApi::class.java).getMengKeLiveInfo(userId, lectureId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<MengKeLiveInfo>() {
                override fun onSuccess(data: MengKeLiveInfo) = callbacks.onSuccess(data)
                override fun onException(model: BaseModel<*>?) = callbacks.onException(model)
                override fun onError(e: Throwable) = callbacks.onError(e)
            })
    }
}
