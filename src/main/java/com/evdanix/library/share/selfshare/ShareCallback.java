package com.evdanix.library.share.selfshare;

import cn.sharesdk.framework.Platform;

/** Told the platform and params just before they are shared, to adjust them. */
public interface ShareCallback {
    void onShare(Platform platform, Platform.ShareParams shareParams);
}
