/*
 * Sends JPush-style broadcasts to the app's receiver and checks which activities each push starts
 * and with what extras. Each test calls push with an event name ("opened" or "arrived") and the
 * push's JSON extras. push broadcasts, runs the main looper, and drains every activity the
 * application started into an ordered list. Several tests then expect the main activity at index 0
 * and the target page after it, and pushes with null extras must start nothing.
 */
package com.evdanix.ssx.app_ssx.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdanix.posters.notice.NoticeIdStore;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.ssx.app_ssx.ui.web.WebMessageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;
import pay.webview.PayWebActivity;

/** Pushes reach the manifest's SSXMessageReceiver as the JPush SDK delivers them. */
@RunWith(RobolectricTestRunner.class)
public class SSXMessageReceiverTest {

    /**
     * Every push and every started-activity check goes through this one Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> push(String event, String extras) {
        // The extras string rides on a JPush NotificationMessage and is set straight on its
        // notificationExtras field, so null is passed through as it is.
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        // The receiver reads the action and the "message" and "event" extras, so pushes differ
        // between tests only in their event name and extras JSON.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("message", message).putExtra("event", event));
        // Runs the receiver's queued work on the main looper before any started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        // Pops started intents until none is left, so each call returns only what this push
        // started. Inserting each intent at the front leaves the list in start order, with index 0
        // the first activity started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i); // the latest comes first
        }
        return started;
    }

    /**
     * Throws NullPointerException if the intent names no component.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void openedWebPagePushOpensMainThenThePageWithoutConsultForQq() {
        // Per the test's name, a qq host in content keeps consult off, so showConsult must be
        // false even though the default given here is true; id 7 arrives as the int extra htmlID.
        List<Intent> started = push("opened", "{\"type\":\"2\",\"id\":7,\"sku\":3,\"title\":\"T\",\"content\":\"https://qq.example/a\"}");
        assertEquals(2, started.size());
        assertEquals(SSXMainActivity.class.getName(), className(started.get(0)));
        Intent page = started.get(1);
        assertEquals(WebMessageShowActivity.class.getName(), className(page));
        assertEquals("https://qq.example/a", page.getStringExtra("htmlUrl"));
        assertEquals(7, page.getIntExtra("htmlID", 0));
        assertFalse(page.getBooleanExtra("showConsult", true));
    }

    @Test
    public void theMessagePageShowsItsTitleLoadsItsPageAndOffersConsult() {
        List<Intent> started = push("opened", "{\"type\":\"2\",\"id\":8,\"title\":\"公告\",\"content\":\"https://news.example/m\"}");
        // Builds the page from the last started intent, the one meant for it, so its title, URL
        // and consult button all come from the push's extras.
        WebMessageShowActivity page = Robolectric.buildActivity(WebMessageShowActivity.class, started.get(started.size() - 1)).setup().get();
        assertEquals("公告", ((TextView) page.findViewById(R.id.poster_web_title)).getText().toString());
        assertEquals("https://news.example/m", shadowOf((WebView) page.findViewById(R.id.ssx_web_message)).getLastLoadedUrl());
        View consult = page.findViewById(R.id.ssx_web_message_consult);
        // With a non-qq content URL the consult button shows, and clicking it starts PageActivity
        // on the CONSULT page.
        assertEquals(View.VISIBLE, consult.getVisibility());
        consult.performClick();
        assertEquals(PageActivity.CONSULT, shadowOf(page).getNextStartedActivity().getStringExtra(PageActivity.EXTRA_PAGE));
    }

    @Test
    public void arrivedRichTextPushOpensTheMessagePage() {
        // An arrived push with type 1 also ends in the message page; the getBooleanExtra default
        // of false makes the showConsult check meaningful.
        List<Intent> started = push("arrived", "{\"type\":\"1\",\"id\":9,\"sku\":4,\"title\":\"Notice\",\"image\":\"i.png\"}");
        Intent page = started.get(started.size() - 1);
        assertEquals(WebMessageShowActivity.class.getName(), className(page));
        assertEquals("Notice", page.getStringExtra("title"));
        assertEquals(4, page.getIntExtra("sku", 0));
        assertEquals("1", page.getStringExtra("msgType"));
        assertTrue(page.getBooleanExtra("showConsult", false));
    }

    @Test
    public void operatorCompanyPushOpensMainAndTheCourse() {
        // This push is routed by its operatorCompany key rather than by a type, and courseId 42 is
        // read back as a long.
        List<Intent> started = push("opened", "{\"operatorCompany\":\"x\",\"courseId\":42}");
        assertEquals(SSXMainActivity.class.getName(), className(started.get(0)));
        assertEquals(PageActivity.COURSE, started.get(1).getStringExtra(PageActivity.EXTRA_PAGE));
        assertEquals(42L, started.get(1).getLongExtra("courseId", 0));
    }

    @Test
    public void openedAdPushStoresTheNoticeAsSeen() {
        List<Intent> started = push("opened", "{\"ad\":\"{\\\"id\\\":15,\\\"messageId\\\":3}\"}");
        // remove both checks that id 15 from the nested ad JSON was stored and clears it, so later
        // tests see a store without it.
        assertTrue(NoticeIdStore.Companion.getNoticeIds().remove(Integer.valueOf(15))); // the store is process-wide
        assertEquals(SSXMainActivity.class.getName(), className(started.get(0)));
    }

    @Test
    public void typedPushesOpenWhatTheyName() {
        assertTrue(push("opened", "{\"type\":\"3\",\"content\":\"88\"}").get(0).getStringExtra("url").contains("goodsDetail?id=88"));
        // Each push drains the started intents, so checking the class of the type 3 push needs a
        // second, identical push.
        assertEquals(PayWebActivity.class.getName(), className(push("opened", "{\"type\":\"3\",\"content\":\"88\"}").get(0)));
        // Type 5 opens the consult page, and type 8 passes its content as the page name. Type 16
        // turns content "31" into the int extra id, and type 7 copies originalId and content2 into
        // userName and path.
        assertEquals(PageActivity.CONSULT, push("opened", "{\"type\":\"5\"}").get(0).getStringExtra(PageActivity.EXTRA_PAGE));
        assertEquals("SSXNewWelfare", push("opened", "{\"type\":\"8\",\"content\":\"SSXNewWelfare\"}").get(0).getStringExtra(PageActivity.EXTRA_PAGE));
        Intent content = push("opened", "{\"type\":\"16\",\"content\":\"31\"}").get(0);
        assertEquals(31, content.getIntExtra("id", 0));
        Intent wx = push("opened", "{\"type\":\"7\",\"originalId\":\"gh_1\",\"content2\":\"pages/a\"}").get(0);
        assertEquals("gh_1", wx.getStringExtra("userName"));
        assertEquals("pages/a", wx.getStringExtra("path"));
        // An unknown type, here 99, falls back to the main activity.
        assertEquals(SSXMainActivity.class.getName(), className(push("opened", "{\"type\":\"99\"}").get(0)));
        // A book push with the main page not running opens it, then the book.
        List<Intent> book = push("opened", "{\"type\":\"6\",\"content\":\"B5\"}");
        assertEquals(SSXMainActivity.class.getName(), className(book.get(0)));
        // The book page is the second intent, and its URL carries the content B5 as the id.
        assertTrue(book.get(1).getStringExtra("url").contains("bookDetail?id=B5"));
    }

    @Test
    public void pushesWithoutExtrasOpenNothing() {
        // With null extras neither event starts anything, so push returns an empty list.
        assertTrue(push("opened", null).isEmpty());
        assertTrue(push("arrived", null).isEmpty());
    }
}
