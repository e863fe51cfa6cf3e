/*
 * Plays one video in a platform VideoView under a cover picture and a centred play icon, leaving
 * most decisions to a ShortVideoListener: tap, double tap, icon click, completion and the no-Wi-Fi
 * stop are reported rather than handled here. start() checks the network, sets the address once,
 * hides the overlays and plays; release() stops and forces a reload on the next start. It shares
 * the mobile-data permission and address scheme with ShortVideoView.
 */
package com.evdanix.wulivideo.core.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.evdanix.library.utils.NetworkUtils
import duia.duiaapp.wulivideo.R

/** The single-video page's player: tap toggles, double tap likes, a play icon shows while paused. */
class MarkShortVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val player = PlayerView(context)
    private val coverView = ImageView(context)
    private val playIcon = ImageView(context)
    private var listener: ShortVideoListener? = null
    /**
     * Holds ActivityInfo screen-orientation constants, unlike ShortVideoView which uses
     * Configuration ones; changed only through setOrientationAndSize.
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    @JvmField var videoId: String? = null
    /**
     * The defaults give a 16:9 ratio until setOrientationAndSize gets positive sizes.
     */
    @JvmField var videoWidth = 16f
    @JvmField var videoHeight = 9f
    /**
     * True once the URI is set; start() sets the URI only while this is false, so a later start()
     * resumes instead of reloading.
     */
    private var prepared = false

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps the rest of the gesture coming to the detector; without it
        // the taps below would not be detected.
        override fun onDown(e: MotionEvent) = true
        // Single taps are confirmed only after the double-tap timeout, so a double tap likes
        // without also toggling.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean { listener?.onTogglePlay(); return true }
        override fun onDoubleTap(e: MotionEvent): Boolean { listener?.onDoubleClick(); return true }
    })

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playIcon.setImageResource(R.drawable.tp_fx_qp3x)
        playIcon.setOnClickListener { listener?.onStartPlay() }
        addView(playIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // On completion only the play icon returns; the cover stays hidden.
        player.setOnCompletionListener {
            playIcon.visibility = View.VISIBLE
            listener?.onPlayComplete()
        }
        setOnTouchListener { _, e -> gestures.onTouchEvent(e) }
    }

    fun setOrientationAndSize(orientation: Int, width: Int, height: Int) {
        this.orientation = orientation
        // A zero or negative size keeps the previous values, e.g. a width of 0 and a height of 720
        // leave 16 by 9.
        if (width > 0 && height > 0) {
            videoWidth = width.toFloat()
            videoHeight = height.toFloat()
        }
    }

    fun getOrientation() = orientation

    fun setVideoId(id: String?) { videoId = id }

    /** The cover, shown until the video first plays, as the feed rows load it. */
    fun setFirstPicUrl(url: String?) {
        if (!url.isNullOrEmpty()) Glide.with(context.applicationContext).load(url).into(coverView)
    }

    fun setShortVideoListener(listener: ShortVideoListener?) { this.listener = listener }

    /** Plays, unless on mobile data before the no-Wi-Fi tip was shown once: then the listener is told. */
    fun start() {
        // Stops only on a live non-Wi-Fi connection while neither noWifiTipShown nor
        // ShortVideoView's shared allowMobilePlay is set; with no connection at all it goes on and
        // starts the player.
        if (!noWifiTipShown && !ShortVideoView.allowMobilePlay && !NetworkUtils.isWifiConnected(context) && NetworkUtils.isNetworkConnected(context)) {
            listener?.onNoWifi()
            return
        }
        if (!prepared) {
            // The address comes from ShortVideoView.videoUrl, so both players build it from the
            // same base URL.
            player.setVideoURI(Uri.parse(ShortVideoView.videoUrl(videoId)))
            prepared = true
        }
        playIcon.visibility = View.GONE
        coverView.visibility = View.GONE
        player.start()
    }

    fun pause() {
        if (player.isPlaying) player.pause()
        // The icon is shown even when the player was not playing.
        playIcon.visibility = View.VISIBLE
    }

    fun isPlaying() = player.isPlaying

    fun release() {
        player.stopPlayback()
        // Clearing prepared makes the next start() set the URI again.
        prepared = false
    }

    /** The platform player, with its position and length (ms) as last known. */
    fun getVideoView(): PlayerView = player.also {
        // Copies the platform's int position into the Long field of the same name; the length is
        // copied only when known (VideoView gives -1 before it is prepared), so the field keeps
        // the last known length.
        it.currentPosition = it.getCurrentPosition().toLong()
        if (it.getDuration() > 0) it.duration = it.getDuration().toLong()
    }

    /**
     * Adds Long fields named like the platform's position and length getters, filled only by
     * getVideoView().
     */
    class PlayerView(context: Context) : VideoView(context) {
        @JvmField var currentPosition = 0L
        @JvmField var duration = 0L
    }

    interface ShortVideoListener {
        fun onNoWifi()
        fun onStartPlay()
        fun onPausePlay()
        fun onTogglePlay()
        fun onDoubleClick()
        fun onPlayComplete()
    }

    companion object {
        /**
         * Shared by every instance; once true, start() skips the network check.
         */
        @JvmField var noWifiTipShown = false
    }
}
