/*
 * Runs a MockWebServer that answers each request from the answers map, keyed by the path without
 * its leading slash, and records each request together with its form body. It points the app's API
 * base URL at itself through a system property. The constructor also initialises the utility
 * library, clears the "qbank-setting" preferences and logs in user 7; shutdown removes the
 * property and logs out. Tests check count and sent against the record and use await to let
 * replies reach the main looper.
 */
package com.evdanix.qbank;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.evdanix.account.LoginState;
import com.evdanix.tool_core.helper.ApiHostHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A MockWebServer for the question-bank API: answers each path with the JSON given for it, else 404. */
public class QbankServer {

    public final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher reads this map on the server's thread while tests change it, so it must be
     * concurrent.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request as "path?form body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public QbankServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Dropping the slash turns "/qbank/home/subjects" into the key
                // "qbank/home/subjects"; a query string would stay part of the key.
                String path = request.getPath().substring(1);
                // The body is read once here and kept, giving entries such as
                // "qbank/home/examInfos?skuId=5&subId=31".
                requests.add(path + "?" + request.getBody().readUtf8());
                String body = answers.get(path);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance("qbank-setting").clear();
        LoginState.login(7);
    }

    public void shutdown() throws Exception {
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        LoginState.logout();
        server.shutdown();
    }

    /** Requests sent to path so far. */
    public long count(String path) {
        // Matching on path plus "?" keeps "qbank/a" from counting requests to "qbank/ab".
        return requests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    /** Whether a request to path carried all these form fields ("name=value", URL-encoded). */
    public boolean sent(String path, String... fields) {
        // Example: "qbank/record/delete?userId=7&type=8" is cut after the path and split at "&"
        // into userId=7 and type=8, which contains both fields asked for, in any order. Values are
        // compared as raw encoded text.
        return requests.stream().anyMatch(r -> r.startsWith(path + "?")
                && java.util.Arrays.asList(r.substring(path.length() + 1).split("&")).containsAll(java.util.Arrays.asList(fields)));
    }

    /** Runs the main looper until condition holds (answers arrive on other threads first). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // This gives up to 1000 rounds of a 10 ms sleep plus main-looper idling, roughly ten
        // seconds, before the check fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    public static String ok(String data) {
        // ok("[]") gives {"status":1,"code":200,"data":[]}. data is inserted raw, so it must
        // already be JSON.
        return "{\"status\":1,\"code\":200,\"data\":" + data + "}";
    }
}
