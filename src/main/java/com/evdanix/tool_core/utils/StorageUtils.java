/*
 * Reports used and free space for a storage path, in gigabytes of 1024³ bytes.
 */
package com.evdanix.tool_core.utils;

import android.os.Environment;

import com.evdanix.tool_core.helper.ApplicationHelper;

import java.io.File;
import java.util.Locale;

public class StorageUtils {

    public static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Both paths are computed once when the class loads, so the Application must exist by then.
     */
    public static final String phoneStoragePath = ApplicationHelper.getContext().getFilesDir().getAbsolutePath();

    /** As "已用12.3G，剩余45.6G". */
    public static String getStorageInfo(String path) {
        File file = new File(path);
        long total = file.getTotalSpace(), free = file.getUsableSpace();
        // For example total 64 GiB and free 16 GiB give "已用48.0G，剩余16.0G".
        return String.format(Locale.CHINA, "已用%.1fG，剩余%.1fG", gb(total - free), gb(free));
    }

    /** The used part of the storage, from 0 to 1. */
    public static float getUsedRatio(String path) {
        File file = new File(path);
        long total = file.getTotalSpace();
        // Used is total minus usable space; a zero total returns 0 rather than dividing by zero.
        return total <= 0 ? 0f : (float) (total - file.getUsableSpace()) / total;
    }

    private static double gb(long bytes) {
        return bytes / 1024.0 / 1024.0 / 1024.0;
    }
}
