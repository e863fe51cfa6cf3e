package com.evdanix.tool_core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getFormatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /** A lesson's time from two epoch-millisecond instants: "MM月dd日 HH:mm-HH:mm"; "" without a start. */
    public static String formatCourseTime(long start, long end) {
        if (start <= 0) return "";
        String day = format(start, "MM月dd日 HH:mm");
        return end > 0 ? day + "-" + format(end, "HH:mm") : day;
    }

    /** As 2023.01.31. */
    public static String formatDate(long time) {
        return format(time, "yyyy.MM.dd");
    }

    /** As 2023年01月31日. */
    public static String toDateString(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /** An epoch-millisecond time as text in the pattern. */
    public static String timeStamp2Date(long time, String pattern) {
        return format(time, pattern);
    }

    /** Text in the pattern as epoch milliseconds (as text); "0" when it does not parse. */
    public static String date2TimeStamp(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
        } catch (java.text.ParseException | NullPointerException e) {
            return "0";
        }
    }
}
