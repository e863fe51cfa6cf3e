package com.evdanix.video.utils;

import android.content.Context;

import com.evdanix.video.bean.UploadBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The video module's watch records, kept per user and SKU (newest first) in the "video_record" preferences. */
public class UploadServiceManager {

    private final Context context;

    private UploadServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UploadServiceManager getInstance(Context context) {
        return new UploadServiceManager(context);
    }

    /** Up to count records of the user in the SKU. */
    public List<UploadBean> getVideoWatchRecords(int userId, int count, int skuId) {
        String json = context.getSharedPreferences("video_record", Context.MODE_PRIVATE)
                .getString("records_" + userId + "_" + skuId, null);
        List<UploadBean> records = json == null ? null : new Gson().fromJson(json, new TypeToken<List<UploadBean>>() { }.getType());
        return records == null ? new ArrayList<>() : records.subList(0, Math.min(count, records.size()));
    }
}
