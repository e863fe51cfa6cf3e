package com.evdanix.videotransfer.callback;

/** The class video player's progress report: every interval it hands its state to the app. */
public interface ClassVideoTongjiCallback {
    void onReport(int interval, int videoType, long videoTime, long videoProgress, int beginSign, boolean isBack);
}
