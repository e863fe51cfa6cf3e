/*
 * Drives the half-screen book sheet under Robolectric against a local MockWebServer. The sheet
 * fetches a book list, shows one book at a time, and starts the pay page for the book on screen.
 * With an empty list it adds no fragment. Each test queues one canned JSON answer, calls
 * loadAndShow, and idles the main looper so the fetch and its result land before any assertion.
 * setUp installs the base URL and the Rx hook before a test body runs, and tearDown removes both.
 */
package com.evdanix.ssx.app_ssx.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.tool_core.helper.ApiHostHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import pay.webview.PayWebActivity;

@RunWith(RobolectricTestRunner.class)
public class HalfScreenBookNotifyFragmentTest {

    /**
     * JUnit makes a fresh test instance per method, so each test gets its own server and its own
     * queue of responses.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the app's API host at the mock server. It is set before any fragment builds its
        // request, so every call in the test goes to this server.
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        // Runs IO-scheduled Rx work on the calling thread, so the request completes while the
        // looper is idled instead of on a thread the test would have to wait for.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order (scheduler hook, base URL property, server) so later tests
        // start without the trampoline or a stale host.
        RxJavaPlugins.reset();
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Casts to TextView, so an id that names another view type fails here with a
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBooksOneByOneAndBuysTheOneShown() throws Exception {
        // The first book has promotionType 0. The second has promotionType 1, an original price
        // and residueBook 5, which the sheet turns into the remaining-sets line checked below.
        server.enqueue(new MockResponse().setBody("{\"state\":0,\"resInfo\":["
                + "{\"id\":11,\"title\":\"教材一\",\"price\":\"29\",\"promotionType\":0},"
                + "{\"id\":12,\"title\":\"真题二\",\"price\":\"19\",\"originalPrice\":\"39\",\"promotionType\":1,\"residueBook\":5}]}"));
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        HalfScreenBookNotifyFragment sheet = new HalfScreenBookNotifyFragment();
        sheet.loadAndShow(activity, activity.getSupportFragmentManager(), "book");
        // Drains the main looper so the show transaction commits and the response is bound to the
        // views.
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest blocks until the request arrives. startsWith leaves room for further query
        // parameters after userId.
        assertTrue(server.takeRequest().getPath().startsWith("/ssx/book/notifyList?skuId=1&userId=0"));
        View view = sheet.requireView();
        assertEquals("教材一", text(view, R.id.ssx_tv_book_name));
        assertEquals(View.GONE, view.findViewById(R.id.ssx_tag_flash).getVisibility());

        // Next moves to the second and last book, which is why next then hides and close appears.
        view.findViewById(R.id.ssx_tv_next).performClick();
        assertEquals("真题二", text(view, R.id.ssx_tv_book_name));
        assertEquals("距离恢复原价：5套", text(view, R.id.ssx_tv_residue_book));
        assertEquals(View.GONE, view.findViewById(R.id.ssx_tv_next).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ssx_iv_dialog_close).getVisibility());

        // The pay tap must carry the id of the book now shown (12), not that of the first book
        // loaded.
        view.findViewById(R.id.ssx_tv_jump2pay).performClick();
        android.content.Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("wap/bookDetail?id=12"));
    }

    @Test
    public void anEmptyBookListShowsNoSheet() {
        server.enqueue(new MockResponse().setBody("{\"state\":0,\"resInfo\":[]}"));
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        new HalfScreenBookNotifyFragment().loadAndShow(activity, activity.getSupportFragmentManager(), "book");
        shadowOf(Looper.getMainLooper()).idle();

        // One request and no fragment under the tag: an empty list ends the flow before anything
        // is shown.
        assertEquals(1, server.getRequestCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("book"));
    }
}
