package com.evdanix.library.share.selfshare;

/** Told the platform (ShareConstants) that a share goes to. */
public interface ShareCallBack {
    void callBack(int platform);
}
