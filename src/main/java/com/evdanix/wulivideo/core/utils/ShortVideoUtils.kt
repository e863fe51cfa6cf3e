/*
 * Groups stateless helpers for the short-video pages: an orientation test, the share flow, and the
 * icon cross-fades for like and collect. share() reads the host and text from online config,
 * builds share parameters for two WeChat targets, and after a video share asks the presenter to
 * report it with the user id from SmallVideoHelper.
 */
package com.evdanix.wulivideo.core.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evdanix.library.share.ShareHelper
import com.evdanix.library.share.selfshare.ShareConstants
import com.evdanix.library.share.selfshare.ShareParamsBuilder
import com.evdanix.library.share.selfshare.SharePlatformItem
import com.evdanix.onlineconfig.api.OnlineConfig
import com.evdanix.wulivideo.core.view.DuiaFlowAnimView
import com.evdanix.wulivideo.entity.TSpeakEntity
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import duia.duiaapp.wulivideo.R

object ShortVideoUtils {
    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    @JvmStatic
    fun isPortrait(context: Context) = context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    /** Shares a video (or its comment) to WeChat; a video share is reported to the server. */
    @JvmStatic
    fun share(activity: Activity, entity: TSpeakEntity, commentId: String?, presenter: TSpeakPresenter) {
        // Empty online-config values fall back to a built-in host and to the video's own text.
        val host = OnlineConfig.getInstance().getValue(activity, "smallvideo_v458_share_host").ifEmpty { "https://share.example/" }
        val text = OnlineConfig.getInstance().getValue(activity, "smallvideo_v458_share_content").ifEmpty { entity.content }
        // The image falls back to a string resource when the entity has none; the share callback
        // reports to the server only for a video share (commentId null or empty), always with 0 as
        // the last argument.
        ShareHelper.share(activity, ShareParamsBuilder().setTitle(entity.content).setText(text)
            .setImageUrl(entity.shareImage ?: activity.getString(R.string.tspeak_share_picurl))
            .setUrl(SmallVideoHelper.getInstance().buildShareUrl(host, entity.id, commentId))
            .setPlatforms(listOf(SharePlatformItem("微信好友", ShareConstants.WECHAT_FRIENDS, Wechat.NAME, null),
                SharePlatformItem("朋友圈", ShareConstants.WECHAT_MOMENTS, WechatMoments.NAME, null)))
            .setAppIcon(R.drawable.tc_ic_launcher)
            .setShareCallback { _, _ ->
                if (commentId.isNullOrEmpty()) presenter.reportShare(entity.id, SmallVideoHelper.getInstance().getUserId(), 0)
            })
    }

    @JvmStatic
    fun getLikeTransition(context: Context) = transition(context, R.drawable.tp_mark_nol_like, R.drawable.tp_mark_sel_like)

    @JvmStatic
    fun getCollectTransition(context: Context) = transition(context, R.drawable.tp_mark_nol_video, R.drawable.tp_mark_sel_video)

    /**
     * Builds a two-layer drawable from the normal to the selected icon and starts its 300 ms fade
     * at once, so each call returns a new drawable already animating; the !! throws if either
     * drawable resource is missing.
     */
    private fun transition(context: Context, from: Int, to: Int) =
        TransitionDrawable(arrayOf(ContextCompat.getDrawable(context, from)!!, ContextCompat.getDrawable(context, to)!!)).apply {
            // With cross-fade on, the first layer fades out while the second fades in, so the
            // normal icon does not show beneath the selected one.
            isCrossFadeEnabled = true
            startTransition(300)
        }

    @JvmStatic
    fun playFlowAnim(icon: ImageView, flowView: DuiaFlowAnimView) = flowView.start()
}
