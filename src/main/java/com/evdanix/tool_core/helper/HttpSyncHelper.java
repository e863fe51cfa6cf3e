package com.evdanix.tool_core.helper;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Blocking form POSTs, for callers already off the main thread. */
public class HttpSyncHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The response body of a POST of params to url, or null when the request fails. */
    public static String request(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) body.add(param.getKey(), param.getValue());
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /** The JSON of a response; responses here come as plain JSON. */
    public static String decodeResult(String result) {
        return result;
    }
}
