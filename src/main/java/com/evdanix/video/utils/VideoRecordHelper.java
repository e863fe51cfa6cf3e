package com.evdanix.video.utils;

import com.evdanix.account.LoginState;
import com.evdanix.config.AppConfig;
import com.evdanix.tool_core.helper.ApplicationHelper;
import android.content.Context;

/** The count of videos the user has watched: the watch records UploadServiceManager keeps for the user in the SKU. */
public class VideoRecordHelper {

    private static final VideoRecordHelper INSTANCE = new VideoRecordHelper();

    public static VideoRecordHelper getInstance() {
        return INSTANCE;
    }

    public int getVideoCount() {
        Context context = ApplicationHelper.getContext();
        return UploadServiceManager.getInstance(context).getVideoWatchRecords((int) LoginState.getUserId(), Integer.MAX_VALUE, (int) AppConfig.getSkuId(context)).size();
    }
}
