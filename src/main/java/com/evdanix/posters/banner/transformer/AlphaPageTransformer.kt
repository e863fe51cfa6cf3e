package com.evdanix.posters.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/** Fades pages as they move away from the centre, down to MIN_ALPHA. */
class AlphaPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - min(1f, abs(position)))
    }

    companion object {
        const val MIN_ALPHA = 0.5f
    }
}
