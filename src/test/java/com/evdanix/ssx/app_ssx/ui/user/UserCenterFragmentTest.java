/*
 * Robolectric tests for the user tab, the last tab of SSXMainActivity. They cover the header and
 * row taps when logged out and logged in, the cards filled from the user's data, the book offer
 * when leaving for the course tab, the unlock banner, and the flash-sale card across reloads and
 * page end. A MockWebServer answers by exact encoded path from answers and records each request's
 * full path in requested. The base-URL system property points the app at that server. tearDown
 * logs out, clears LivingHelper.unlockChecked, resets RxJava, clears the property and stops the
 * server.
 */
package com.evdanix.ssx.app_ssx.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.ui.LogisticsDetailsActivity;
import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.ssx.app_ssx.ui.dialog.HalfScreenBookNotifyFragment;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysCollectActivity;
import com.evdanix.config.AppConfig;
import com.evdanix.tool_core.helper.ApiHostHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.evdanix.posters.ui.PosterNoticeListActivity;
import pay.clientZfb.paypost.creater.PayCreater;
import pay.webview.PayWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent;
import org.greenrobot.eventbus.EventBus;
import duia.duiaapp.login.core.helper.LoginUserInfoHelper;
import duia.duiaapp.login.core.model.UserInfoEntity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * JUnit makes a new test instance for each test, so each test has its own server.
     */
    private final MockWebServer server = new MockWebServer();
    /** Answers by path; the rest 404. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * The dispatcher adds paths on the server's thread while the test reads them on its own, so a
     * copy-on-write list is used.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The full path with its query is recorded, so tests can check parameters. The
                // lookup below uses only the encoded path, so
                // "/ssx/coupon/maxBookCoupon?…&appType=8" finds the key
                // "/ssx/coupon/maxBookCoupon".
                requested.add(request.getPath());
                String body = answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Every test starts with an empty ad list. Tests add their own paths before opening the
        // tab.
        answers.put("/app/ad/getAdList", "{\"state\":0,\"resInfo\":[]}");
        server.start();
        // Set after start(), because the URL needs the port the server was given.
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        // IO work runs on the subscribing thread, so most answers are bound once the looper is
        // idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        LoginUserInfoHelper.getInstance().setUserInfo(null);
        // A static flag that would otherwise carry one test's unlock check into the next.
        LivingHelper.unlockChecked = false;
        RxJavaPlugins.reset();
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round for up to 10 s. It returns quietly on
     * timeout or interrupt, so the assertion after it reports the failure.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Sets up the activity, selects the last tab (the user tab), and drains the looper so the
     * tab's view exists.
     */
    private static SSXMainActivity openUserTab() {
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(activity.tabLayout.getTabCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Logged out, the header invites a login and hides the mail and unlock areas. Name and
     * course-cache taps open the login page. Gated rows only show a toast, while messages open
     * without a login.
     */
    @Test
    public void loggedOutTheHeaderAsksToLogInAndTapsOpenTheLoginPage() {
        SSXMainActivity activity = openUserTab();
        View root = activity.findViewById(R.id.ssx_cv_avatar).getRootView();
        assertEquals("欢迎来到随身学", text(root, R.id.ssx_tv_name));
        assertEquals("点击登陆 更多精彩", text(root, R.id.tv_user_subtitle));
        assertEquals(View.GONE, root.findViewById(R.id.vf_user_mail).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_unlock).getVisibility());

        root.findViewById(R.id.ssx_tv_name).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The login page is reached through PageActivity with position "my_index".
        assertEquals(PageActivity.LOGIN, login.getStringExtra(PageActivity.EXTRA_PAGE));
        assertEquals("my_index", login.getStringExtra("position"));

        root.findViewById(R.id.tv_course_cache).performClick();
        assertEquals(PageActivity.LOGIN, shadowOf(activity).getNextStartedActivity().getStringExtra(PageActivity.EXTRA_PAGE));

        // The rows: login-gated ones only ask to log in; messages need no login.
        assertEquals(View.GONE, root.findViewById(R.id.ll_collect).getVisibility());
        root.findViewById(R.id.ll_order).performClick();
        assertEquals("请登录后查看", ShadowToast.getTextOfLatestToast());
        // The toast is the only effect: no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        root.findViewById(R.id.ll_news).performClick();
        assertEquals(PosterNoticeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logged in, the collection row is shown, and each row tap opens its page with the URL parts
     * checked below.
     */
    @Test
    public void loggedInTheRowsOpenTheirPages() {
        LoginUserInfoHelper.getInstance().setUserInfo(new UserInfoEntity(9, "小李", null, false));
        // The online config is answered before start. The order URL then carries xnType=true.
        answers.put("/config/online", "{\"sanheyi\":\"true\",\"xnType\":\"3\"}");
        // The static pay callback gets a device id before start; it is set back to null at the end
        // because it outlives the test.
        PayCreater.getInstance().callBack.wapUserInfo.deviceId = "device-1";
        SSXMainActivity activity = openUserTab();
        View root = activity.findViewById(R.id.ssx_cv_avatar).getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_collect).getVisibility());
        root.findViewById(R.id.ll_collect).performClick();
        assertEquals(TeacherSaysCollectActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.ll_order).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").contains("xnType=true"));
        root.findViewById(R.id.ll_coupons).performClick();
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("67", coupons.getStringExtra("urlType"));
        // Coupons open PayWebActivity with urlType "67" and the matching /wap/67 path, for app
        // type 8.
        assertTrue(coupons.getStringExtra("url").contains("/wap/67?appType=8&"));
        root.findViewById(R.id.llv_wallet).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").contains("/wap/wallet?appType=8&"));
        root.findViewById(R.id.ll_invitation).performClick();
        assertEquals(MyInvitationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        PayCreater.getInstance().callBack.wapUserInfo.deviceId = null;
    }

    /**
     * Logged in as user 7, each card is filled from its answer: invitations 5, questions 12, one
     * watch record, the book coupon, the flash sale, two mails and the unlock banner.
     */
    @Test
    public void loggedInTheTabShowsTheUsersData() {
        UserInfoEntity user = new UserInfoEntity(7, "小明", null, false);
        LoginUserInfoHelper.getInstance().setUserInfo(user);
        answers.put("/ssx/user/invitation", "{\"state\":0,\"resInfo\":{\"viewNum\":5}}");
        answers.put("/qbank/user/info", "{\"doTitleCount\":12}");
        answers.put("/ssx/coupon/maxBookCoupon", "{\"state\":0,\"resInfo\":{\"id\":2,\"name\":\"图书券\",\"discount\":\"5折\",\"startDate\":0,\"endDate\":0}}");
        // The sale ends 3,600,000 ms (one hour) from now, so the countdown's hours read 00 and the
        // text starts "距结束 0".
        answers.put("/ssx/flash/sale", "{\"state\":0,\"resInfo\":{\"comType\":4,\"economyMoney\":30,\"id\":9,\"panicEndDate\":"
                + (System.currentTimeMillis() + 3_600_000L) + "}}");
        // Two mails give two flipper children. The first shows the context of its only record,
        // "已发货".
        answers.put("/ssx/user/mails", "{\"state\":0,\"resInfo\":{\"mailList\":["
                + "{\"status\":\"运输中\",\"data\":[{\"time\":\"2026/12/01 08:30:00\",\"context\":\"已发货\"}]},"
                + "{\"status\":\"已签收\",\"data\":[]}]}}");
        // Not unlocked, so the unlock banner must show.
        answers.put("/ssx/unlock/state", "{\"code\":200,\"data\":false}");
        // A watch record as the video module keeps it for the user in the current SKU.
        RuntimeEnvironment.getApplication().getSharedPreferences("video_record", Context.MODE_PRIVATE).edit().putString("records_7_"
                + AppConfig.getSkuId(RuntimeEnvironment.getApplication()), "[{\"chapterName\":\"第一章\",\"lectureName\":\"第1讲\"}]").commit();

        SSXMainActivity activity = openUserTab();
        View root = activity.findViewById(R.id.ssx_cv_avatar).getRootView();
        // Waits for the question count. The remaining checks assume the other answers have been
        // bound by then.
        waitFor(() -> "12".equals(text(root, R.id.ssx_tv_subject_num)));
        assertEquals("小明", text(root, R.id.ssx_tv_name));
        assertEquals("5", text(root, R.id.ssx_tv_invitation_num));
        assertEquals("1", text(root, R.id.ssx_tv_video_num));
        // The coupon request must end with appType=8.
        assertTrue(requested.stream().anyMatch(p -> p.startsWith("/ssx/coupon/maxBookCoupon?") && p.endsWith("&appType=8")));
        assertEquals("12", text(root, R.id.ssx_tv_subject_num));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_five_coupon).getVisibility());
        assertEquals("图书券", text(root, R.id.ssx_tv_five_des));
        assertEquals("图书", text(root, R.id.ssx_tv_flash_goods_type));
        assertEquals("帮你省30元", text(root, R.id.ssx_tv_flash_save));
        assertTrue(text(root, R.id.ssx_tv_flash_count_down).startsWith("距结束 0"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_unlock).getVisibility());

        ViewFlipper mails = root.findViewById(R.id.vf_user_mail);
        assertEquals(View.VISIBLE, mails.getVisibility());
        assertEquals(2, mails.getChildCount());
        assertEquals("已发货", text(mails.getChildAt(0), R.id.tv_content));
        // Tapping the first mail opens its logistics details.
        mails.getChildAt(0).performClick();
        Intent parcel = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogisticsDetailsActivity.class.getName(), parcel.getComponent().getClassName());
    }

    /**
     * User 7 logs in after setup, and then the user tab is shown. Switching back to tab 0 must
     * make the user tab add the book sheet under its class name.
     */
    @Test
    public void leavingForTheCourseTabOffersBooks() {
        answers.put("/ssx/book/notifyList", "{\"state\":0,\"resInfo\":[{\"id\":11,\"title\":\"教材一\",\"price\":\"29\"}]}");
        // Logged in after the start: the course tab, shown first, has not offered today's books yet.
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        LoginUserInfoHelper.getInstance().setUserInfo(new UserInfoEntity(7, "小明", null, false));
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(activity.tabLayout.getTabCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        UserCenterFragment tab = (UserCenterFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get();
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0));
        // The sheet is added to the user tab's own child fragments, not to the activity's.
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(HalfScreenBookNotifyFragment.class.getName()) != null);
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag(HalfScreenBookNotifyFragment.class.getName()));
    }

    /**
     * An unlocked answer keeps the banner hidden.
     */
    @Test
    public void theUnlockBannerStaysHiddenOnceTheServerSaysUnlocked() {
        LoginUserInfoHelper.getInstance().setUserInfo(new UserInfoEntity(8, "小红", null, false));
        answers.put("/ssx/unlock/state", "{\"code\":200,\"data\":true}");
        SSXMainActivity activity = openUserTab();
        // Waits for at least one request, so the check below runs after loading has begun.
        waitFor(() -> server.getRequestCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_unlock).getVisibility());
    }

    /**
     * A sale answer whose end time is the given epoch millis.
     */
    private static String sale(long end) {
        return "{\"state\":0,\"resInfo\":{\"comType\":4,\"economyMoney\":30,\"id\":9,\"panicEndDate\":" + end + "}}";
    }

    /**
     * Counts every request to the sale path, query included, over the whole test.
     */
    private long saleRequests() {
        return requested.stream().filter(p -> p.startsWith("/ssx/flash/sale")).count();
    }

    /**
     * The sale card follows each answer in turn and stops asking once the activity is destroyed.
     */
    @Test
    public void theFlashSaleCardFollowsEachAnswerAndStopsWithThePage() {
        // The sales answer in turn; a request past them fails.
        Queue<String> sales = new ConcurrentLinkedQueue<>();
        // Replaces the setUp dispatcher. Each sale request takes the next queued answer, and an
        // empty queue gives null, which becomes a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                String body = request.getPath().startsWith("/ssx/flash/sale") ? sales.poll() : answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // A sale already over by the device's clock: shown at zero, not asked again.
        sales.add(sale(System.currentTimeMillis() - 60_000L));
        ActivityController<SSXMainActivity> controller = Robolectric.buildActivity(SSXMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View card = (View) controller.get().findViewById(R.id.ssx_tv_flash_save).getParent();
        assertEquals(1, saleRequests());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("距结束 00:00:00", text(card, R.id.ssx_tv_flash_count_down));

        // A failed load hides the card; the next sale shows it again.
        EventBus.getDefault().post(new SwitchSkuEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card.getVisibility());
        // The next sale ends 2,000 ms ahead. The following reload shows the card again (3
        // requests).
        sales.add(sale(System.currentTimeMillis() + 2_000L));
        EventBus.getDefault().post(new SwitchSkuEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());

        // Its countdown ends with the page: no reload once it is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, saleRequests());
    }
}
