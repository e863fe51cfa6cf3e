/*
 * Feeds VideoReceiver the player's "video_menu" broadcasts and checks the activity, toast, dialog
 * or EventBus events that follow; each broadcast picks its action by the int extra broadcastMeun.
 * setUp points the API base URL at a mock server whose answers all report the content as locked.
 * It also makes RxJava's io scheduler run work in place, opens PageActivity on its video page, and
 * registers for orientation and unlock events. receive calls onReceive directly with that activity
 * as context, runs the main looper, and returns the next started intent or null. tearDown undoes
 * these global settings and the app type one test changes.
 */
package com.evdanix.ssx.app_ssx.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.ssx.lib_common.BuildManager;
import com.evdanix.ssx.lib_common.ssx.SsxConstants;
import com.evdanix.ssx.lib_common.utils.CommonUtils;
import com.evdanix.tool_core.helper.ApiHostHelper;
import com.evdanix.video.constant.VideoConstants;
import com.evdanix.videotransfer.entity.ScreenOrientationEvent;
import com.evdanix.videotransfer.entity.VideoUnlockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import pay.webview.PayWebActivity;

/** The video player's menu broadcasts, received on the player's activity. */
@RunWith(RobolectricTestRunner.class)
public class VideoReceiverTest {

    /**
     * The activity the receiver runs against; requested orientation and started intents are read
     * from it.
     */
    private PageActivity player;
    /**
     * Collects both event types in posting order, so index 0 is the first event posted.
     */
    private final List<Object> events = new ArrayList<>();
    /** Answers the planner popup's unlock check: still locked. */
    private final MockWebServer server = new MockWebServer();

    @Subscribe
    public void onEvent(ScreenOrientationEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(VideoUnlockEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // Every request, whatever its path, gets this body; data false is the locked
                // answer the planner popup checks.
                return new MockResponse().setBody("{\"code\":200,\"data\":false}");
            }
        });
        server.start();
        // Points API calls at the mock server; tearDown clears the property so it does not leak
        // into later tests.
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        // Trampoline runs io-scheduled work on the calling thread, so a request finishes before
        // receive returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        player = Robolectric.buildActivity(PageActivity.class, PageActivity.intent(org.robolectric.RuntimeEnvironment.getApplication(), "video")).setup().get();
        // Registration comes after setup, so only events from a test's own broadcasts are
        // recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
        // Sets the app type back to 8, undoing the consult test's switch to 23.
        BuildManager.getInstance().setAppType(8);
    }

    private Intent menu(int item) {
        // broadcastMeun is the key the receiver reads for the menu item number.
        return new Intent("video_menu").putExtra("broadcastMeun", item);
    }

    private Intent receive(Intent intent) {
        // Calls the receiver directly, not through a broadcast, so no registration is needed;
        // getNextStartedActivity gives null when nothing was started.
        new VideoReceiver().onReceive(player, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void liveCoursesOpenTheSkusLiveList() {
        Intent live = receive(menu(1));
        assertEquals(PageActivity.LIVE_LIST, live.getStringExtra(PageActivity.EXTRA_PAGE));
        // Item 1 takes the sku from CommonUtils.getSkuId of the player; the -1 default makes a
        // missing extra fail the check.
        assertEquals(CommonUtils.getSkuId(player), live.getIntExtra("sku", -1));
        assertEquals("r_video", live.getStringExtra("scene"));
    }

    @Test
    public void consultOpensWithTheVideoSourceExceptForAppType23() {
        // Item 5 passes SOURCE_VIDEO only for SECONDARY_POSITION, and any other position gives
        // SOURCE_DEFAULT; under app type 23 no consult page starts.
        Intent consult = receive(menu(5).putExtra("position", VideoConstants.SECONDARY_POSITION));
        assertEquals(PageActivity.CONSULT, consult.getStringExtra(PageActivity.EXTRA_PAGE));
        assertEquals(SsxConstants.SOURCE_VIDEO, consult.getStringExtra("source"));
        assertEquals(SsxConstants.SOURCE_DEFAULT, receive(menu(5).putExtra("position", "other")).getStringExtra("source"));
        BuildManager.getInstance().setAppType(23);
        assertNull(receive(menu(5).putExtra("position", "other")));
    }

    @Test
    public void shareNeedsTheNetworkThenOffersWechat() {
        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the online state can be restored once the offline case is checked.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the share shows the ssx_no_net toast instead of a sheet.
        receive(menu(3).putExtra("shareContent", "Lesson").putExtra("otherUrl", "https://v.example/1"));
        assertEquals(player.getString(com.evdanix.ssx.app_ssx.R.string.ssx_no_net), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        receive(menu(3).putExtra("shareContent", "Lesson").putExtra("otherUrl", "https://v.example/1"));
        // Online, the same broadcast shows a list dialog whose first two items are the share
        // targets.
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信好友", sheet.getListView().getAdapter().getItem(0));
        assertEquals("朋友圈", sheet.getListView().getAdapter().getItem(1));
    }

    @Test
    public void adsOpenGoodsDetailOrTheBookShop() {
        // Item 8 chooses by adclassify. Class 3 opens goods detail with adbannerUrl as its id.
        // Class 4 opens the book shop when the value has a "mall:" prefix (here shop 77), and the
        // goods list otherwise.
        Intent goods = receive(menu(8).putExtra("adbannerUrl", "501").putExtra("adclassify", 3));
        assertEquals(PayWebActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getStringExtra("url").contains("goodsDetail?id=501"));
        assertTrue(receive(menu(8).putExtra("adbannerUrl", "mall:77").putExtra("adclassify", 4)).getStringExtra("url").contains("bookShop?shopId=77"));
        assertTrue(receive(menu(8).putExtra("adbannerUrl", "x").putExtra("adclassify", 4)).getStringExtra("url").contains("goodsList"));
    }

    @Test
    public void richTextAndMiniProgram() {
        // Item 7 passes adbannerUrl as the page's htmlUrl and sets msgType to video.
        Intent page = receive(menu(7).putExtra("adbannerUrl", "https://m.example/r"));
        assertEquals("https://m.example/r", page.getStringExtra("htmlUrl"));
        assertEquals("video", page.getStringExtra("msgType"));
        // Item 19 starts the mini program for "113" and nothing for "114".
        assertEquals("MINI_PROGRAM_ORIGINAL_ID", receive(menu(19).putExtra("adbannerUrl", "113")).getStringExtra("userName"));
        assertNull(receive(menu(19).putExtra("adbannerUrl", "114")));
    }

    @Test
    @Config(qualifiers = "land")
    public void plannerPopupScene2TurnsTheLandscapePlayerPortrait() {
        receive(menu(20).putExtra("focus_on_lp_scene", 2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Scene 2 posts a ScreenOrientationEvent with orientation 2 and then a VideoUnlockEvent,
        // and shows the planner dialog under its tag.
        assertEquals(2, ((ScreenOrientationEvent) events.get(0)).getOrientation());
        assertTrue(events.get(1) instanceof VideoUnlockEvent);
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("FocusOnLearningPlannerDialogA"));
    }

    @Test
    public void plannerPopupScene3AsksForPortraitOnly() {
        receive(menu(20).putExtra("focus_on_lp_scene", 3));
        // Scene 3 posts the orientation event alone, with no unlock event after it.
        assertEquals(1, events.size());
        assertEquals(2, ((ScreenOrientationEvent) events.get(0)).getOrientation());
    }
}
