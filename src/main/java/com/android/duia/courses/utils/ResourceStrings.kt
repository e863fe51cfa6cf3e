package com.android.duia.courses.utils

import android.content.Context

object ResourceStrings {

    /** The app's label, "" without a context. */
    fun getAppName(context: Context?): String =
        context?.applicationInfo?.loadLabel(context.packageManager)?.toString() ?: ""
}
