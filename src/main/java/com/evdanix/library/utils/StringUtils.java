/*
 * True for null or zero-length text; text of only whitespace counts as not empty.
 */
package com.evdanix.library.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
