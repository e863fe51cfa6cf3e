package com.evdanix.ssx.lib_common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
