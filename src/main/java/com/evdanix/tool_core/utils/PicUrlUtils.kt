package com.evdanix.tool_core.utils

import com.evdanix.tool_core.helper.ApiHostHelper

/**
 * Image URLs: the servers give paths relative to the image host; full URLs pass unchanged.
 */
object PicUrlUtils {
    const val IMAGE_HOST = "https://tu.img.example/"

    @JvmStatic
    fun getImageUrl(path: String?): String {
        if (path.isNullOrEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path ?: ""
        return ApiHostHelper.baseUrl(IMAGE_HOST) + path.trimStart('/')
    }
}
