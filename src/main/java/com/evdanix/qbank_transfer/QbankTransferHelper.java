package com.evdanix.qbank_transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdanix.tool_core.helper.ApiHostHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.tool_core.helper.ApplicationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evdanix.account.LoginState;
import com.evdanix.qbank_transfer.bean.QuestionRecordEntity;
import com.evdanix.tool_core.net.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** The bridge to the question bank module and its server. */
public class QbankTransferHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Asks the question bank for the user's info; the callback gets the answer's JSON. */
    public static void getUserInfoOnLine(long userId, String userKey, QbankCallback<String> callback) {
        HttpUrl url = HttpUrl.get(ApiHostHelper.getBaseUrl()).newBuilder("qbank/user/info")
                .addQueryParameter("userId", String.valueOf(userId))
                .addQueryParameter("userKey", userKey == null ? "" : userKey)
                .build();
        get(url, callback);
    }

    private static void get(HttpUrl url, QbankCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    /** Sends request; the callback gets the answer's body on the main thread, or onFailure. */
    private static void enqueue(Request request, QbankCallback<String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                main.post(() -> {
                    if (body == null) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    private static final QbankTransferHelper INSTANCE = new QbankTransferHelper();

    public static QbankTransferHelper getInstance() {
        return INSTANCE;
    }

    /** The user's practice records since a time (epoch ms), a page of size of them, newest first. */
    public void loadQuestionRecords(long since, int page, int size, QbankCallback<List<QuestionRecordEntity>> callback) {
        HttpUrl url = HttpUrl.get(ApiHostHelper.getBaseUrl()).newBuilder("qbank/user/records")
                .addQueryParameter("userId", String.valueOf(LoginState.getUserId()))
                .addQueryParameter("since", String.valueOf(since))
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("size", String.valueOf(size))
                .build();
        get(url, new QbankCallback<String>() {
            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String body) {
                BaseModel<List<QuestionRecordEntity>> answer;
                try {
                    answer = new Gson().fromJson(body, new TypeToken<BaseModel<List<QuestionRecordEntity>>>() { }.getType());
                } catch (JsonParseException e) {
                    answer = null;
                }
                if (answer == null || answer.getState() != 0 || answer.getResInfo() == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(answer.getResInfo());
                }
            }
        });
    }

    public static final String HOME_PAGE = "qbank_home";
    public static final String ANSWER_PAGE = "qbank_answer";

    public static void toHomePage() {
        Context context = ApplicationHelper.getContext();
        context.startActivity(PageActivity.intent(context, HOME_PAGE));
    }

    /** The answer page of a paper, as the keys of params say (source, state, id, userPaperId, ...). */
    public static void toAnswerPage(HashMap<String, Object> params) {
        Context context = ApplicationHelper.getContext();
        context.startActivity(PageActivity.intent(context, ANSWER_PAGE).putExtra("params", params));
    }

    /**
     * Deletes the user's questions of the papers testPaperIds (comma-separated) from their list; params
     * (may be null) adds the fields of the AI courses to delete as well. The callback gets the answer's JSON.
     */
    public void deleteQuestions(String testPaperIds, HashMap<String, Object> params, QbankCallback<String> callback) {
        FormBody.Builder form = new FormBody.Builder()
                .add("userId", String.valueOf(LoginState.getUserId()))
                .add("testPaperIds", testPaperIds);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(ApiHostHelper.getBaseUrl() + "qbank/question/delete").post(form.build()).build(), callback);
    }
}
