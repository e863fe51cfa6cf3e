/*
 * Holds the animations used between a feed row and the full-screen video.
 * EasyTransitionOptions4View records a view's visible rectangle. ViewTransitionHelper fades a
 * layer in and out; once the fade-out ends, it either hands off to a registered exit listener or
 * hides the layer itself. VideoTransitionHelper scales the shared video view up from half size and
 * back down, calling the start listeners before each move and the end listener after the exit, and
 * finishExit closes the remembered activity. Both helpers are singletons whose listeners and
 * activity stay set until cleared, so callers register before starting and clear afterwards.
 */
package com.evdanix.wulivideo.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdanix.wulivideo.core.utils.ShortVideoViewManager

/** Where a transition starts: the on-screen rectangle of a view. */
class EasyTransitionOptions4View private constructor(val startRect: Rect) {
    companion object {
        @JvmStatic
        fun makeOptions(activity: Activity?, view: View?): EasyTransitionOptions4View {
            val rect = Rect()
            // getGlobalVisibleRect fills rect only when view is non-null; with a null view the
            // options carry an empty Rect.
            view?.getGlobalVisibleRect(rect)
            return EasyTransitionOptions4View(rect)
        }
    }
}

/** Grows the full-screen layer out of a row's rectangle, and shrinks it away on exit. */
object ViewTransitionHelper {
    /**
     * Lives as long as the process, because this is a singleton; startExit reads it only when the
     * fade ends, and it stays set until clear or setOnExitListener(null).
     */
    private var onExitListener: OnExitListener? = null
    private const val DURATION = 250L

    @JvmStatic
    fun startEnter(view: View, options: EasyTransitionOptions4View) {
        view.visibility = View.VISIBLE
        // Alpha is reset to 0 so each enter fades fully from transparent, even after an
        // interrupted fade; setListener(null) drops the end listener that startExit left on the
        // view's shared ViewPropertyAnimator.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(DURATION).setListener(null).start()
    }

    @JvmStatic
    fun startExit(view: View) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Alpha goes back to 1 so the next show starts opaque; when a listener is set, it
                // decides what comes next and the view stays VISIBLE, otherwise the view is hidden
                // here.
                view.alpha = 1f
                onExitListener?.onExit() ?: run { view.visibility = View.GONE }
            }
        }).start()
    }

    @JvmStatic
    fun setOnExitListener(listener: OnExitListener?) { onExitListener = listener }

    @JvmStatic
    fun clear() { onExitListener = null }

    interface OnExitListener { fun onExit() }
}

/** The portrait full-screen page's moves: the shared video scales in, and out before the page closes. */
object VideoTransitionHelper {
    private var enterStartListener: EnterStartListener? = null
    private var exitStartListener: ExitStartListener? = null
    private var exitEndListener: ExitEndListener? = null
    /**
     * Remembered by startEnter and startExit so that finishExit can close it later; reset to null
     * once closed.
     */
    private var activity: Activity? = null

    @JvmStatic fun setEnterStartListener(l: EnterStartListener?) { enterStartListener = l }
    @JvmStatic fun setExitStartListener(l: ExitStartListener?) { exitStartListener = l }
    @JvmStatic fun setExitEndListener(l: ExitEndListener?) { exitEndListener = l }

    @JvmStatic
    fun startEnter(activity: Activity, duration: Long, interpolator: Interpolator, listener: Animator.AnimatorListener) {
        this.activity = activity
        enterStartListener?.onStart()
        val video = ShortVideoViewManager.getInstance().getVideoView()
        // Starts at half size and grows to full size over the given duration; the caller's
        // listener receives the animator callbacks.
        video.scaleX = 0.5f
        video.scaleY = 0.5f
        video.animate().scaleX(1f).scaleY(1f).setDuration(duration).setInterpolator(interpolator).setListener(listener).start()
    }

    @JvmStatic fun finishEnter() { enterStartListener = null }

    @JvmStatic
    fun startExit(activity: Activity, duration: Long, interpolator: Interpolator) {
        this.activity = activity
        // The start listener runs before the shrink begins, and the end listener only when it
        // ends; this method never calls finishExit, so closing the page is left to that listener
        // or the caller.
        exitStartListener?.onStart()
        ShortVideoViewManager.getInstance().getVideoView().animate().scaleX(0.5f).scaleY(0.5f).setDuration(duration)
            .setInterpolator(interpolator).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { exitEndListener?.onEnd() }
            }).start()
    }

    @JvmStatic fun finishExitBackground() { exitStartListener = null }

    @JvmStatic
    fun finishExit() {
        exitEndListener = null
        activity?.finish()
        // A zero-zero pending transition right after finish suppresses the system close animation,
        // so only the scale-down is seen.
        activity?.overridePendingTransition(0, 0)
        activity = null
    }

    interface EnterStartListener { fun onStart() }
    interface ExitStartListener { fun onStart() }
    interface ExitEndListener { fun onEnd() }
}

class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context)

/** A small burst shown over an icon that was just switched on: it rises and fades away. */
class DuiaFlowAnimView @JvmOverloads constructor(context: Context, attrs: android.util.AttributeSet? = null) : View(context, attrs) {
    fun start() {
        visibility = VISIBLE
        alpha = 1f
        translationY = 0f
        // Rises by its own height while fading over 600 ms, then hides itself; the resets above
        // let it replay from the start. Before layout, height is 0, so the view then only fades.
        animate().translationY(-height.toFloat()).alpha(0f).setDuration(600).withEndAction { visibility = GONE }.start()
    }
}
