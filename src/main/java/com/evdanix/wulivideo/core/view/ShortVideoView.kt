/*
 * Plays one feed video, chosen by id or by a direct address, in a platform VideoView under a cover
 * picture, and handles its own taps. play() checks the network, sets the address once per
 * preparation, hides the cover and registers with TSpeakPlayerManager, so starting one view pauses
 * the one before. stop() records the last position and length before releasing the player, so
 * getProgress() can still answer afterwards. Listeners hear of play, pause by tap, praise, end and
 * the full-screen button; the no-Wi-Fi case goes out as an EventBus event.
 */
package com.evdanix.wulivideo.core.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Outline
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.evdanix.library.utils.NetworkUtils
import com.evdanix.module_frame.wulivideo.TSpeakViewControlEvent
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.wulivideo.core.manager.TSpeakPlayerManager
import duia.duiaapp.wulivideo.R
import org.greenrobot.eventbus.EventBus

/**
 * The feed's video player: a cover picture over the platform VideoView, and a full-screen button.
 * Tap pauses or plays, double tap praises, the button moves the video into full screen.
 */
class ShortVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val videoView = VideoView(context)
    private val coverView = ImageView(context)
    private val fullScreenButton = ImageView(context)
    private var videoId: String? = null
    private var url: String? = null
    /**
     * Position and length (ms) saved by stop(), returned by getProgress() while nothing is
     * prepared.
     */
    private var stoppedAt = 0 to 0
    /**
     * Configuration orientation constants; landscape until setVideoMode gets mode 1.
     */
    private var orientation = Configuration.ORIENTATION_LANDSCAPE
    private var prepared = false
    private var listener: ShortVideoListener? = null
    private var lookCallback: LookCallback? = null
    private var fullScreenListener: OnFullScreenListener? = null
    private var cornerRadius = 0f

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture, since the touch
        // listener returns the detector's result.
        override fun onDown(e: MotionEvent) = true

        // Confirmed only after the double-tap timeout, so a double tap praises without also
        // toggling play.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (videoView.isPlaying) {
                pause()
                listener?.onClickPause()
            } else play()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onPraiseVideo()
            return true
        }
    })

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        fullScreenButton.setImageResource(R.drawable.tp_fx_qp3x)
        fullScreenButton.setOnClickListener {
            // onFullScreen returns Unit, which is not null, so onVideoDetach runs only when no
            // full-screen listener is set.
            fullScreenListener?.onFullScreen() ?: listener?.onVideoDetach()
        }
        addView(fullScreenButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        // The cover comes back over the last frame when the video ends.
        videoView.setOnCompletionListener {
            coverView.visibility = View.VISIBLE
            listener?.onVideoPlayEnd()
        }
        setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
    }

    fun setVideoId(id: String?) {
        // The same id keeps the current playback; a new one stops and unprepares first, so the
        // next play() loads the new address.
        if (id != videoId) {
            stop()
            videoId = id
        }
    }

    /** Plays this address instead of the one of a video id (the portrait page's video). */
    fun setVideoUrl(url: String?) {
        // Same rule as setVideoId: only a changed address stops the player.
        if (url != this.url) {
            stop()
            this.url = url
        }
    }

    fun getVideoId() = videoId

    /** Position and length (ms) of the video as played last, kept through stop() for its progress report. */
    fun getProgress(): Pair<Int, Int> = if (prepared) videoView.currentPosition to videoView.duration else stoppedAt

    fun setFirstPicUrl(url: String?) {
        if (!url.isNullOrEmpty()) Glide.with(context.applicationContext).load(url).into(coverView)
    }

    /** mode 1: a portrait video, else landscape. */
    fun setVideoMode(mode: Int, width: Float, height: Float) {
        orientation = if (mode == 1) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
    }

    fun getOrientation() = orientation

    fun isPlaying() = videoView.isPlaying

    /** Plays when on Wi-Fi or once mobile data was allowed; otherwise asks the page to show the no-Wi-Fi dialog. */
    fun play() {
        // Nothing to load without an id or an address.
        if (videoId == null && url == null) return
        // Only a live non-Wi-Fi connection stops here; with no connection at all it goes on to
        // start the player.
        if (!allowMobilePlay && !NetworkUtils.isWifiConnected(context) && NetworkUtils.isNetworkConnected(context)) {
            EventBus.getDefault().post(TSpeakViewControlEvent(TSpeakViewControlEvent.TSPEAK_ACTION_SHOW_NO_WIFI_DIALOG))
            return
        }
        if (!prepared) {
            // The address set by setVideoUrl wins over the one built from the id.
            videoView.setVideoURI(Uri.parse(url ?: videoUrl(videoId)))
            prepared = true
        }
        coverView.visibility = View.GONE
        videoView.start()
        // Registering pauses any other view the manager holds, so only one feed video plays at a
        // time.
        TSpeakPlayerManager.getInstance().setPlayer(this)
        // Both callbacks fire on every play, resuming after a pause included.
        lookCallback?.onLook()
        listener?.onVideoPlay()
    }

    /** Automatic start of a row that scrolled into view. */
    fun softPlay() = play()

    /** Goes on playing after the user allowed mobile data. */
    fun continuePlay() = play()

    fun start() = play()

    fun pause() {
        if (videoView.isPlaying) videoView.pause()
    }

    fun stop() {
        // Saves live progress before stopPlayback drops it; a stop with nothing prepared resets
        // the saved pair to (0, 0).
        stoppedAt = if (prepared) getProgress() else 0 to 0
        videoView.stopPlayback()
        prepared = false
        coverView.visibility = View.VISIBLE
    }

    fun reset() = stop()

    fun setShortVideoViewCorners(radiusDp: Int) {
        // dp to px: 8 dp at density 2 gives 16 px.
        cornerRadius = radiusDp * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            // Uses the view's size when the outline is asked for, so the rounded clip follows
            // resizes.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
        // A radius of 0 or less turns clipping off.
        clipToOutline = radiusDp > 0
    }

    fun setFullscreenstate(fullScreen: Boolean) {
        fullScreenButton.setImageResource(if (fullScreen) R.drawable.tp_fx_sp3x else R.drawable.tp_fx_qp3x)
    }

    fun setFullScreenImg(res: Int) = fullScreenButton.setImageResource(res)

    fun setMnVideoLookCallback(callback: LookCallback?) { lookCallback = callback }

    fun setShortVideoListener(listener: ShortVideoListener?) { this.listener = listener }

    fun setOnFullScreenListener(listener: OnFullScreenListener?) { fullScreenListener = listener }

    interface LookCallback { fun onLook() }

    interface OnFullScreenListener { fun onFullScreen() }

    interface ShortVideoListener {
        fun onVideoPlay()
        fun onClickPause()
        fun onVideoDetach()
        fun onPraiseVideo()
        fun onVideoPlayEnd()
    }

    companion object {
        /** The user agreed to play videos over mobile data. */
        @JvmField var allowMobilePlay = false

        /**
         * E.g. id 42 gives the base URL followed by tspeak/video/42.mp4; a null id puts the text
         * null into the path.
         */
        @JvmStatic fun videoUrl(videoId: String?) = ApiHostHelper.getBaseUrl() + "tspeak/video/" + videoId + ".mp4"
    }
}
