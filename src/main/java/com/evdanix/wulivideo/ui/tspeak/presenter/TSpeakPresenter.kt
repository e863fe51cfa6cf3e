package com.evdanix.wulivideo.ui.tspeak.presenter

import android.app.Activity
import com.evdanix.wulivideo.api.TSpeakApi
import com.evdanix.wulivideo.api.result
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.entity.TSpeakEntity
import com.evdanix.wulivideo.entity.TSpeakEntityPack
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.ui.tspeak.contract.TSpeakContract
import retrofit2.Call

/** Loads a feed (a category, the user's collection, or a given pack) and sends the user's actions on videos. */
class TSpeakPresenter private constructor(
    private val view: TSpeakContract.IView?,
    private val markView: TSpeakContract.TSpeakView?,
    private val activity: Activity?
) {
    constructor(view: TSpeakContract.IView, activity: Activity?) : this(view, null, activity)
    constructor(view: TSpeakContract.TSpeakView, activity: Activity?) : this(null, view, activity)

    /** The category shown (COLLECT_ID: the user's collection). */
    @JvmField var id = 0
    @JvmField var entityPack: TSpeakEntityPack? = null
    private var page = 1
    private var userId = SmallVideoHelper.getInstance().getUserId()
    private var loadedUserId: Long? = null
    private val calls = ArrayList<Call<*>>()

    fun loadData() {
        view?.resetLoadState()
        load(1)
    }

    fun refresh(showLoading: Boolean) {
        if (showLoading) view?.resetLoadState()
        load(1)
    }

    fun loadMore() = load(page + 1)

    private fun load(p: Int) {
        // Search results (a pack) are shown as handed over, never loaded.
        if (entityPack != null) {
            if (p == 1) loadFromPack()
            return
        }
        loadedUserId = userId
        val api = TSpeakApi.get()
        val call = if (id == COLLECT_ID) api.collects(userId, p) else api.videos(id, p, userId)
        calls.add(call)
        call.result { code, list ->
            val v = view ?: return@result
            v.setRefreshing(false)
            if (code != 0 || list == null) {
                if (p == 1) v.showError()
                return@result
            }
            page = p
            if (p == 1) {
                if (list.isEmpty()) v.showEmptyState() else {
                    v.showContent()
                    v.showList(list)
                }
            } else v.appendList(list)
            v.setNoMoreData(list.size < PAGE_SIZE)
        }
    }

    /** Shows the videos handed over (search results) instead of loading. */
    fun loadFromPack() {
        val videos = entityPack?.videos
        if (videos.isNullOrEmpty()) view?.showEmptyState() else {
            view?.showContent()
            view?.showList(videos)
        }
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    /** Reloads when the feed was loaded for another user than now; true if it did. */
    fun refreshIfUserChanged(): Boolean {
        if (entityPack != null || loadedUserId == null || loadedUserId == userId) return false
        refresh(true)
        return true
    }

    fun praise(videoId: Int, type: Int) = track(TSpeakApi.get().praise(videoId, userId, type)).result { code, data ->
        if (code == 0 && data != null) markView?.onPraiseChanged(data.userRegisterPraiseId, data.allPraise)
        else markView?.showToast("网络不给力，请检查网络设置")
    }

    fun collect(videoId: Int, type: Int) = track(TSpeakApi.get().collect(videoId, userId, type)).result { code, data ->
        if (code == 0) markView?.onCollectChanged(data ?: 0) else markView?.showToast("网络不给力，请检查网络设置")
    }

    fun praiseComment(commentId: String, userName: String, type: Int) =
        track(TSpeakApi.get().praiseComment(commentId, userName, type)).result { _, _ -> }

    /** Counts a share; the feed row at position (or the single-video page) shows the new count. */
    fun reportShare(videoId: String?, userId: Long, position: Int) =
        track(TSpeakApi.get().share(videoId.toString(), userId)).result { code, count ->
            if (code != 0) return@result
            view?.updateShareCount(videoId.toString(), 1, position)
            if (count != null) markView?.setShareCount(count)
        }

    fun onCommodityClick(videoId: String?) = track(TSpeakApi.get().commodityClick(videoId.toString(), userId)).result { _, _ -> }

    /** Reports how far (percent) a video was watched. */
    fun reportPlayProgress(videoId: String?, progress: Int) =
        track(TSpeakApi.get().progress(videoId.toString(), userId, progress)).result { _, _ -> }

    /** A feed video stopped: how far it was watched is reported as the single video page does (not under 500 ms). */
    fun onVideoStop(videoView: ShortVideoView) {
        val (position, duration) = videoView.getProgress()
        if (position > 500) reportPlayProgress(videoView.getVideoId(), (position.toDouble() / duration * 100).toInt())
    }

    fun destroy() {
        calls.forEach { it.cancel() }
        calls.clear()
    }

    private fun <T> track(call: Call<T>): Call<T> = call.also { calls.add(it) }

    companion object {
        const val COLLECT_ID = -1
        const val PAGE_SIZE = 10
    }
}
