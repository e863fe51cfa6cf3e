/*
 * A singleton facade over the short-video module. Its flag setters write into SmallVideoHelper
 * statics, and its pages are built fresh on each call. One full-screen video view is cached in
 * BridgingHelper: getFullScreenVideoView creates it on first use and reuses it after that.
 * clearTSpeakData stops the player, clears the comment cache and drops that view, so the next
 * request builds a new one.
 */
package com.evdanix.module_frame.wulivideo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.evdanix.wulivideo.core.helper.CommentCache
import com.evdanix.wulivideo.core.manager.TSpeakPlayerManager
import com.evdanix.wulivideo.core.view.FullScreenVideoView
import com.evdanix.wulivideo.helper.BridgingHelper
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.ui.tspeak.TSpeakFragmentNew2
import com.evdanix.wulivideo.ui.tspeak.TSpeakViewPager
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter

/** What the short-video module offers its host app: its pages, the shared full-screen view and its settings. */
class TSpeakExportHelper private constructor() {

    /**
     * A new pager on every read, not a shared one.
     */
    val tSpeakViewPager: TSpeakViewPager
        get() = TSpeakViewPager()

    /** The collected videos of the user, as a feed. */
    fun getTSCollectFragment(userId: Long): Fragment = TSpeakFragmentNew2().apply {
        // The feed knows it is the collect list only through this id argument, set to COLLECT_ID.
        arguments = Bundle().apply { putInt("id", TSpeakPresenter.COLLECT_ID) }
    }

    /** The one full-screen view that every page moves the playing video into. */
    fun getFullScreenVideoView(context: Context): FrameLayout =
        BridgingHelper.fullScreenVideoViewMain ?: FullScreenVideoView(context.applicationContext).also {
            // Built on the application context, so the cached view keeps no reference to the
            // activity that asked for it.
            BridgingHelper.fullScreenVideoViewMain = it
        }

    /**
     * Does nothing for null or for any view that is not a FullScreenVideoView.
     */
    fun exitAnimate(view: View?) {
        (view as? FullScreenVideoView)?.exit()
    }

    fun stopTSVideo() = TSpeakPlayerManager.getInstance().stopPlayer()

    fun clearTSpeakData() {
        stopTSVideo()
        CommentCache.getInstance().clear()
        // Clearing the cache makes the next getFullScreenVideoView build a fresh view.
        BridgingHelper.fullScreenVideoViewMain = null
    }

    fun isShowSearchIcon(show: Boolean) { SmallVideoHelper.showSearch = show }

    fun isShowBackIcon(show: Boolean) { SmallVideoHelper.showBack = show }

    fun isAdapterImmersion(adapt: Boolean) { SmallVideoHelper.immersiveStatusBar = adapt }

    fun needToGoods(show: Boolean) { SmallVideoHelper.showCommodity = show }

    fun isSmallVideoShow(show: Boolean) { SmallVideoHelper.isSmallVideoShow = show }

    /** Reload the feed the next time it shows. */
    fun RealTimeRefresh(refresh: Boolean) { SmallVideoHelper.needRefresh = refresh }

    fun onClickBackListener(listener: () -> Unit) {
        // Wraps the lambda, so the clicked view is not passed on to it.
        SmallVideoHelper.getInstance().backClickListener = View.OnClickListener { listener() }
    }

    companion object {
        /**
         * Created eagerly when the class loads; the private constructor makes this the only
         * instance.
         */
        private val INSTANCE = TSpeakExportHelper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
