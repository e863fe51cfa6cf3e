/* Stand-in for mars xlog's Log (no registry serves it): writes to the platform log. */
package com.tencent.mars.xlog;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
