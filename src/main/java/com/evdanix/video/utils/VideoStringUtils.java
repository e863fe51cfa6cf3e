package com.evdanix.video.utils;

public class VideoStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** True for a text with content (not empty and not "null"). */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equals(text);
    }
}
