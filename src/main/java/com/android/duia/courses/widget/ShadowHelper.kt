package com.android.duia.courses.widget

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View

object ShadowHelper {

    /**
     * Gives [view] a rounded background of [bgColor] with a platform shadow: elevation
     * [shadowRadius] px, raised by [offsetY] px (the platform's light casts it downward; [offsetX]
     * has no platform equivalent), in [shadowColor] where coloured shadows are drawn.
     */
    fun applyShadow(view: View, bgColor: Int, radius: Int, shadowColor: Int, shadowRadius: Int, offsetX: Int, offsetY: Int) {
        view.background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = radius.toFloat()
        }
        view.elevation = shadowRadius.toFloat()
        view.translationZ = offsetY.toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.outlineSpotShadowColor = shadowColor
            view.outlineAmbientShadowColor = shadowColor
        }
    }
}
