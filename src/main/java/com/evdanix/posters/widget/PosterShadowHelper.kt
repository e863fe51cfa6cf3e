package com.evdanix.posters.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/** Gives a view a rounded background of one colour that casts a shadow; sizes in px. */
class PosterShadowHelper {
    private var backgroundColor = 0
    private var shadowDx = 0
    private var shadowDy = 0
    private var radius = 0
    private var shadowRadius = 0
    private var shadowColor = 0

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
    fun setShadowDx(dx: Int) = apply { shadowDx = dx }
    fun setShadowDy(dy: Int) = apply { shadowDy = dy }
    fun setRadius(radius: Int) = apply { this.radius = radius }
    fun setShadowRadius(radius: Int) = apply { shadowRadius = radius }
    fun setShadowColor(color: Int) = apply { shadowColor = color }

    fun into(view: View) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.background = ShadowDrawable()
    }

    private inner class ShadowDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            setShadowLayer(shadowRadius.toFloat(), shadowDx.toFloat(), shadowDy.toFloat(), shadowColor)
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val inset = shadowRadius.toFloat()
            val rect = RectF(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset - shadowDy)
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
