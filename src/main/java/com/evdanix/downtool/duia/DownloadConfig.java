package com.evdanix.downtool.duia;

/** Download settings: networkMode 2 allows downloads over mobile data; storageType 3 is the SD card. */
public class DownloadConfig {
    public static int networkMode = 1;
    public static int storageType = 1;
}
