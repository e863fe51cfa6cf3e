package com.evdanix.tool_core.utils;

import android.os.Looper;

public class RequestUtils {
    /** A request must go async on the main thread, where blocking calls are not allowed. */
    public static boolean shouldRequestAsync() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
