package com.evdanix.ssx.lib_common.utils;

import com.evdanix.tool_core.helper.ApiHostHelper;
import com.evdanix.tool_core.utils.PicUrlUtils;

public class StringUtils {

    /** A server image path as a full URL; full URLs and empty values stay as they are. */
    public static String getImageUrl(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return ApiHostHelper.baseUrl("https://tu.example/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String ensureNotNull(String text) {
        return text == null ? "" : text;
    }

    /** A full image URL (PicUrlUtils.getImageUrl). */
    public static String toFullUrl(String url) {
        return PicUrlUtils.getImageUrl(url);
    }
}
