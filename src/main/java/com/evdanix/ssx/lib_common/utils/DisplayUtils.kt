package com.evdanix.ssx.lib_common.utils

import android.content.res.Resources

/**
 * Converts dp to pixels with the system display density, rounding by adding 0.5 before truncating.
 * For example, 10 dp at density 2.75 is 27.5, which gives 28. dpToPx and dp2px both call dp.
 */
object DisplayUtils {

    @JvmStatic
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dp(dp)
}
