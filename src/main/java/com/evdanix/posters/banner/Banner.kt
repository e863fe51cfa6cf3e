/*
 * Fills the frame with a ViewPager2 and floats an optional BezierIndicator over it, with page
 * selection moving the indicator's dot. One composite transformer gathers the gallery, margin and
 * caller transformers in the order they are added. Auto-advance is one self-reposting Runnable.
 * isAutoLoop, setAdapter and attaching cancel it, then re-post it only while looping is on and the
 * view is attached; detaching cancels it.
 */
package com.evdanix.posters.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.evdanix.posters.banner.config.IndicatorConfig
import com.evdanix.posters.banner.indicator.BezierIndicator
import com.evdanix.tool_core.utils.ListUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * A horizontal carousel of pages (a ViewPager2) with an indicator along its bottom edge. With auto
 * loop on it moves to the next page every LOOP_TIME ms, and back to the first after the last.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private val transformers = CompositePageTransformer()
    private var indicator: BezierIndicator? = null
    private var indicatorGravity = IndicatorConfig.RIGHT
    private var indicatorMargins = IndicatorConfig.Margins(0, 0, 0, 0)
    private var autoLoop = false
    /**
     * Advances one page and re-posts itself, and stops re-posting once auto loop is off or fewer
     * than two pages exist. With 4 pages, item 3 goes to (3+1)%4 = 0.
     */
    private val loopTask = object : Runnable {
        override fun run() {
            val count = pager.adapter?.itemCount ?: 0
            if (autoLoop && count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                postDelayed(this, LOOP_TIME)
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Set once here; later transformers are added into this composite rather than replacing
        // it.
        pager.setPageTransformer(transformers)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the highlighted dot in step with swipes, setCurrentItem and the loop
                // alike.
                indicator?.setCurrent(position)
            }
        })
    }

    fun setIndicator(indicator: BezierIndicator) {
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        // Added after the pager, so it draws above the pages.
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        layoutIndicator()
    }

    /** Side pages show leftItemWidth/rightItemWidth dp, pages lie pageMargin dp apart, side pages are scaled. */
    fun setBannerGalleryEffect(leftItemWidth: Int, rightItemWidth: Int, pageMargin: Int, scale: Float) {
        val margin = ListUtils.dp2px(pageMargin.toFloat())
        (pager.getChildAt(0) as RecyclerView).apply {
            // The pager's first child is its internal RecyclerView. Padding it by side width plus
            // margin leaves room for neighbours to peek in, and clipToPadding false lets them draw
            // there.
            setPadding(ListUtils.dp2px(leftItemWidth.toFloat()) + margin, 0, ListUtils.dp2px(rightItemWidth.toFloat()) + margin, 0)
            clipToPadding = false
        }
        transformers.addTransformer(MarginPageTransformer(margin))
        // Height scales from scale one page away up to 1 at the centre: with scale 0.8 at position
        // 0.5, scaleY is 0.8+0.2*0.5 = 0.9.
        transformers.addTransformer { page, position ->
            page.scaleY = scale + (1 - scale) * (1 - min(1f, abs(position)))
        }
    }

    fun addPageTransformer(transformer: ViewPager2.PageTransformer) {
        transformers.addTransformer(transformer)
    }

    fun isAutoLoop(autoLoop: Boolean) {
        this.autoLoop = autoLoop
        restartLoop()
    }

    /** IndicatorConfig.LEFT, CENTER or RIGHT. */
    fun setIndicatorGravity(gravity: Int) {
        indicatorGravity = gravity
        layoutIndicator()
    }

    fun setIndicatorMargins(margins: IndicatorConfig.Margins) {
        indicatorMargins = margins
        layoutIndicator()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        pager.adapter = adapter
        // The dot count is read from the adapter only here.
        indicator?.setCount(adapter?.itemCount ?: 0)
        indicator?.setCurrent(0)
        restartLoop()
    }

    fun setCurrentItem(position: Int) {
        pager.currentItem = position
    }

    private fun layoutIndicator() {
        val view = indicator ?: return
        // The cast holds because setIndicator added the view with FrameLayout params.
        view.layoutParams = (view.layoutParams as LayoutParams).apply {
            // Always bottom-aligned; any unknown gravity value falls to the right.
            gravity = Gravity.BOTTOM or when (indicatorGravity) {
                IndicatorConfig.LEFT -> Gravity.LEFT
                IndicatorConfig.CENTER -> Gravity.CENTER_HORIZONTAL
                else -> Gravity.RIGHT
            }
            setMargins(indicatorMargins.leftMargin, indicatorMargins.topMargin, indicatorMargins.rightMargin, indicatorMargins.bottomMargin)
        }
    }

    private fun restartLoop() {
        removeCallbacks(loopTask)
        // The attach check keeps a detached banner from queueing work; onAttachedToWindow calls
        // back here to resume.
        if (autoLoop && isAttachedToWindow) postDelayed(loopTask, LOOP_TIME)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartLoop()
    }

    override fun onDetachedFromWindow() {
        // Cancels first, so no page change is posted to a detached view.
        removeCallbacks(loopTask)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * The auto-advance period in milliseconds.
         */
        const val LOOP_TIME = 3000L
    }
}
