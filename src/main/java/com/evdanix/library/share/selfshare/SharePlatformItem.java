package com.evdanix.library.share.selfshare;

/** One choice of the share sheet: its label, kind (ShareConstants), platform name and icon. */
public class SharePlatformItem {
    public final String label;
    public final int type;
    public final String platformName;
    public final Object icon;

    public SharePlatformItem(String label, int type, String platformName, Object icon) {
        this.label = label;
        this.type = type;
        this.platformName = platformName;
        this.icon = icon;
    }
}
