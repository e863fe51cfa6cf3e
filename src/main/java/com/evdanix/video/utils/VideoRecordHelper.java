package com.evdanix.video.utils;

import com.evdanix.tool_core.helper.ApplicationHelper;
import android.content.Context;

/** The count of videos the user has watched, as the video module keeps it. */
public class VideoRecordHelper {

    private static final VideoRecordHelper INSTANCE = new VideoRecordHelper();

    public static VideoRecordHelper getInstance() {
        return INSTANCE;
    }

    public int getVideoCount() {
        return ApplicationHelper.getContext().getSharedPreferences("video_record", Context.MODE_PRIVATE).getInt("count", 0);
    }
}
