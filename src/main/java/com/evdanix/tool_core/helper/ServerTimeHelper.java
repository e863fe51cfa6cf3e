package com.evdanix.tool_core.helper;

public class ServerTimeHelper {
    /** The time in ms; the device clock, as no server offset is known here. */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
