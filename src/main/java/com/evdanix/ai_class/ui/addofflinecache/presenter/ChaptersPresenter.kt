/*
 * Fetches a class's chapter list from the class service by classId and skuId, wrapped in the
 * loading callbacks. Success, a server exception and a transport error all go through done, so
 * hideLoading runs once for each request and the listener gets either the list or null.
 */
package com.evdanix.ai_class.ui.addofflinecache.presenter

import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.ai_class.entity.ChapterBean
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator

/** Loads a class's chapters; a failure hands on null. */
class ChaptersPresenter(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val onChaptersLoaded: (ArrayList<ChapterBean>?) -> Unit
) {
    fun loadChapters(learnParam: LearnParamBean) {
        // showLoading runs before the request is made, and each call starts a separate request
        // without cancelling earlier ones.
        showLoading()
        ServiceGenerator.getService(AiClassApi::class.java).getChapters(learnParam.classId, learnParam.skuId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<ArrayList<ChapterBean>>() {
                override fun onSuccess(data: ArrayList<ChapterBean>) = done(data)
                override fun onException(model: BaseModel<*>?) = done(null)
                override fun onError(e: Throwable) = done(null)
            })
    }

    private fun done(chapters: ArrayList<ChapterBean>?) {
        hideLoading()
        onChaptersLoaded(chapters)
    }
}
