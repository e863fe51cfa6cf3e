package com.evdanix.tool_core.utils

import android.content.res.Resources

object ListUtils {

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = collection != null && collection.isNotEmpty()

    @JvmStatic
    fun isNotEmptyString(text: String?): Boolean = !text.isNullOrEmpty()

    /** dp to pixels at the screen's density, rounded. */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
