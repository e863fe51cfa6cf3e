package com.evdanix.downtool.duia;

/** The text of a download state: 0 none, 1 downloading, 2 paused, 3 done. */
public class DownloadUtil {

    public static String getStatusMsg(int state) {
        switch (state) {
            case 1: return "缓存中";
            case 2: return "已暂停";
            case 3: return "已缓存";
            default: return "";
        }
    }

    /** The text of a courseware (PDF) download's state, as its record gives it: 0 none, 1 downloading, 2 done. */
    public static String getStatusResMsg(int state) {
        return getStatusMsg(state == 2 ? 3 : state);
    }
}
