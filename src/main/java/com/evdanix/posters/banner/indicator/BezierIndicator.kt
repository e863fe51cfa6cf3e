/*
 * Draws one rounded bar per page from left to right, with the current bar twice as wide and
 * opaque. Its size follows count, and its drawing follows current.
 */
package com.evdanix.posters.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.evdanix.tool_core.utils.ListUtils

/** A row of dots, one per page; the current page's dot is white and stretched. */
class BezierIndicator(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = ListUtils.dp2px(3f).toFloat()
    private val gap = ListUtils.dp2px(6f).toFloat()
    var count = 0
        private set
    var current = 0
        private set

    fun setCount(count: Int) {
        this.count = count
        // A single page, or none, hides the row entirely.
        visibility = if (count > 1) VISIBLE else GONE
        requestLayout()
    }

    fun setCurrent(position: Int) {
        current = position
        // Only redraws, because the size depends on count alone.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot is 2r wide with gaps between, plus 2r for the stretched current dot. With count
        // 3, r 3 and gap 6: 3*6 + 2*6 + 6 = 36.
        val width = if (count == 0) 0f else count * 2 * radius + (count - 1) * gap + 2 * radius
        setMeasuredDimension(width.toInt(), (2 * radius).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        var x = 0f
        for (i in 0 until count) {
            val width = if (i == current) 4 * radius else 2 * radius
            paint.color = if (i == current) Color.WHITE else Color.argb(128, 255, 255, 255)
            canvas.drawRoundRect(x, 0f, x + width, 2 * radius, radius, radius, paint)
            x += width + gap
        }
    }
}
