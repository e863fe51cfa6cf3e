/*
 * Platform codes passed to ShareCallBack and stored in SharePlatformItem.type.
 */
package com.evdanix.library.share.selfshare;

public class ShareConstants {
    public static final int WECHAT_FRIENDS = 1;
    public static final int WECHAT_MOMENTS = 2;
}
