/*
 * Tests three user-area dialogs inside a real PageActivity under Robolectric. A MockWebServer
 * dispatcher answers only the unlock-state path, counting each call and replying with the current
 * unlocked flag; every other path gets 404. Tests flip that flag to change what the next check
 * returns. setUp registers the test on the default EventBus to record ScreenOrientationEvent
 * posts, points the API host at the server and builds the page. tearDown destroys the page first
 * and then restores the shared static state (dismissed flag, build type, Rx hook, base URL) so
 * tests do not leak into each other.
 */
package com.evdanix.ssx.app_ssx.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher;
import com.evdanix.ssx.app_ssx.receiver.VideoReceiver;
import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.ssx.app_ssx.ui.user.UserCenterFragment;
import com.evdanix.tool_core.helper.ApiHostHelper;
import com.evdanix.videotransfer.entity.ScreenOrientationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import duia.duiaapp.login.core.config.AppInfoUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The user area's popups: the planner unlock popup, the WeChat follow sheet and the notice-permission sheet. */
@RunWith(RobolectricTestRunner.class)
public class UserDialogsTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads it on the server's thread while the test writes it on
     * the main thread.
     */
    private volatile boolean unlocked;
    /** The unlock checks that reached the server (other requests of the app may come too). */
    private final AtomicInteger unlockChecks = new AtomicInteger();
    /**
     * Filled by onEvent. The planner test reads only the last entry.
     */
    private final List<ScreenOrientationEvent> events = new ArrayList<>();
    /**
     * Captured when the test instance is built so tearDown can restore the static build type that
     * the follow-sheet test overwrites.
     */
    private final int buildType = AppInfoUtils.currentBuildType;
    private ActivityController<PageActivity> page;

    @Subscribe
    public void onEvent(ScreenOrientationEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query string, so unlock calls match whatever
                // parameters they carry.
                if (!"/ssx/unlock/state".equals(request.getRequestUrl().encodedPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                unlockChecks.incrementAndGet();
                // The flag is spliced in as a JSON true or false, so each answer reflects the flag
                // at the moment that request is served.
                return new MockResponse().setBody("{\"code\":200,\"data\":" + unlocked + "}");
            }
        });
        server.start();
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Registered before the page is built, so orientation events posted while the page sets up
        // are recorded too.
        EventBus.getDefault().register(this);
        // setup() takes the activity through create, start and resume, so the page is already
        // resumed when each test begins.
        page = Robolectric.buildActivity(PageActivity.class, PageActivity.intent(RuntimeEnvironment.getApplication(), "video")).setup();
    }

    @After
    public void tearDown() throws Exception {
        page.destroy();
        EventBus.getDefault().unregister(this);
        // The dismissed state is static on UserCenterFragment. Clearing it stops one test's
        // dismissal from suppressing a popup in the next.
        UserCenterFragment.setPopupDismissed(false);
        AppInfoUtils.currentBuildType = buildType;
        RxJavaPlugins.reset();
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theVideoMenusPlannerPopupStaysUntilTheServerSaysUnlocked() {
        // Feeds the video receiver the menu broadcast with the extras it reads. This opens the
        // planner popup on the page and sets off the first unlock check.
        new VideoReceiver().onReceive(page.get(), new Intent("video_menu").putExtra("broadcastMeun", 20).putExtra("focus_on_lp_scene", 1));
        idle();
        FragmentManager fm = page.get().getSupportFragmentManager();
        DialogFragment popup = (DialogFragment) fm.findFragmentByTag("FocusOnLearningPlannerDialogA");
        assertNotNull(popup);
        // The popup is created with the button key for this scene in its arguments.
        assertEquals("Pop_up1_button", popup.requireArguments().getString("umeng_button_key"));
        assertEquals(1, unlockChecks.get());

        // Locked: neither the close button, nor outside taps, nor a new check lets it go.
        popup.requireView().findViewById(R.id.iv_close).performClick();
        // A pause then resume starts a fresh unlock check, which is why the count moves from 1 to
        // 2.
        page.pause().resume();
        idle();
        assertEquals(2, unlockChecks.get());
        assertTrue(popup.requireDialog().isShowing());
        // A tap on the background launches the planner path instead of closing the popup.
        popup.requireView().findViewById(R.id.dialog_bg).performClick();
        assertEquals("pages/index/classify?type=22", shadowOf(page.get()).getNextStartedActivity().getStringExtra("path"));

        // From here the dispatcher answers true, so the check on the next resume removes the
        // popup. The last orientation event then carries 1.
        unlocked = true;
        page.pause().resume();
        idle();
        assertNull(fm.findFragmentByTag("FocusOnLearningPlannerDialogA"));
        assertEquals(1, events.get(events.size() - 1).getOrientation());
    }

    /**
     * Counts log lines under the "unlock" tag that contain "code:", the marker this test treats as
     * one answer handled by the app.
     */
    private static long unlockAnswers() {
        return ShadowLog.getLogsForTag("unlock").stream().filter(log -> log.msg.contains("code:")).count();
    }

    @Test
    public void anUnlockAnswerComingAfterThePageIsGoneIsDropped() {
        ActivityController<PageActivity> other = Robolectric.buildActivity(PageActivity.class,
                PageActivity.intent(RuntimeEnvironment.getApplication(), "video")).setup();
        // Opens a tracked popup on a second page. The idle lets its first check finish and log.
        MiniProgramLauncher.trackPopup(other.get(), "Pop_up4", "Pop_up4_button");
        idle();
        long answers = unlockAnswers();
        unlocked = true;
        other.pause().resume(); // a new check; its answer is still on its way
        // The page is destroyed before the looper is idled, so the pending answer can only be
        // handled after the page is gone. The unchanged count shows it was dropped.
        other.pause().stop().destroy();
        idle();
        assertEquals(answers, unlockAnswers());
    }

    @Test
    public void theWechatSheetCopiesTheIdAndOpensWechatOrThePlannerForSomeBuilds() {
        // Build type 1 takes the branch that copies the id and opens the external app. Build type
        // 8 below takes the planner branch instead.
        AppInfoUtils.currentBuildType = 1;
        FocusOnWxDialog sheet = new FocusOnWxDialog();
        sheet.show(page.get().getSupportFragmentManager(), "wx");
        idle();
        sheet.requireView().findViewById(R.id.tv_focus_on).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) page.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected id is read from resources, so the check follows any change to
        // R.string.wx_wxid.
        assertEquals(page.get().getString(R.string.wx_wxid), clipboard.getText().toString());
        assertEquals("微信号已复制，粘贴即可", ShadowToast.getTextOfLatestToast());
        Intent wechat = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        // No path extra: this branch opens the app's launcher itself, not the planner page.
        assertNull(wechat.getStringExtra("path"));
        // The sheet dismisses itself once the tap is handled.
        assertFalse(sheet.isAdded());

        AppInfoUtils.currentBuildType = 8;
        FocusOnWxDialog planner = new FocusOnWxDialog();
        planner.show(page.get().getSupportFragmentManager(), "wx");
        idle();
        planner.requireView().findViewById(R.id.tv_focus_on).performClick();
        idle();
        // Same button, other build type: the tap now starts the planner path, and the sheet still
        // closes.
        assertEquals("pages/index/classify?type=22", shadowOf(page.get()).getNextStartedActivity().getStringExtra("path"));
        assertFalse(planner.isAdded());
    }

    @Test
    public void theNoticeSheetOpensTheAppsNotificationSettings() {
        NoticePermissionDialog sheet = new NoticePermissionDialog();
        sheet.show(page.get().getSupportFragmentManager(), "notice");
        idle();
        sheet.requireView().findViewById(R.id.ssx_tv_open_permission).performClick();
        idle();
        Intent settings = shadowOf(page.get()).getNextStartedActivity();
        // The settings intent targets this app's own notification page by package name.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.get().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(sheet.isAdded());
    }
}
