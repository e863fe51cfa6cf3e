package com.evdanix.tool_core.api;

import com.evdanix.tool_core.helper.ApiHostHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared server calls of the core library. */
public class ReuseCoreApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Reports that the user finished a task (type, for example 4 = shared a video), in the background. */
    public static void completeTasks(long userId, int taskType, int taskId) {
        Request request = new Request.Builder()
                .url(ApiHostHelper.getBaseUrl() + "task/completeTasks")
                .post(new FormBody.Builder().add("userId", String.valueOf(userId))
                        .add("type", String.valueOf(taskType)).add("taskId", String.valueOf(taskId)).build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
