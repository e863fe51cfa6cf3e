package com.evdanix.posters.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evdanix.common.AppConfig
import com.evdanix.common.UserInfoHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.net.PosterHelper
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Loads posters, reports what the user does with them, and hands type-1 posters on to the app:
 * a broadcast POSTER_CLICK_ACTION with the poster as JSON under POSTER_CLICK_DATA in the bundle
 * POSTER_BUNDLE_NAME (received by the app's SSXPosterReceiver).
 */
object PosterActionHandler {
    const val POSTER_CLICK_ACTION = "POSTER_CLICK_ACTION"
    const val POSTER_BUNDLE_NAME = "POSTER_BUNDLE_NAME"
    const val POSTER_CLICK_DATA = "POSTER_CLICK_DATA"

    /** The posters of one position; both consumers run on the main thread. */
    @JvmStatic
    fun loadPosters(
        context: Context?,
        displayArea: String = "0",
        posterType: Int,
        onSuccess: Consumer<BaseModel<List<PosterBean>>>,
        onError: Consumer<Throwable>
    ) {
        PosterHelper.makeRequest()
            .getPosters(UserInfoHelper.getUserId(), displayArea, posterType, AppConfig.getAppId(context).toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError).isDisposed
    }

    /** The first poster of a position, or null when it has none; on the main thread. */
    @JvmStatic
    fun requestPoster(context: Context?, displayArea: String, posterType: Int, onSuccess: Consumer<PosterBean?>, onError: Consumer<Throwable>) =
        loadPosters(context, displayArea, posterType, Consumer { onSuccess.accept(it.resInfo?.firstOrNull()) }, onError)

    @JvmStatic
    fun openPoster(context: Context, bean: PosterBean) {
        val intent = Intent(POSTER_CLICK_ACTION).setPackage(context.packageName)
        intent.putExtra(POSTER_BUNDLE_NAME, Bundle().apply { putString(POSTER_CLICK_DATA, Gson().toJson(bean)) })
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun trackClick(context: Context, posterId: Int, clickType: Int) = report(posterId, "click", clickType)

    @JvmStatic
    fun trackSkip(context: Context, posterId: Int, clickType: Int) = report(posterId, "skip", clickType)

    @JvmStatic
    fun trackClose(context: Context, posterId: Int, clickType: Int) = report(posterId, "close", clickType)

    private fun report(posterId: Int, action: String, clickType: Int) {
        PosterHelper.makeRequest().report(UserInfoHelper.getUserId(), posterId, action, clickType)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() }).isDisposed
    }
}
