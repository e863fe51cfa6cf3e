/*
 * Robolectric tests for how SSXMainActivity starts: the startup poster (splash) and its countdown,
 * the notice dialog that follows it, the notification-permission dialog, the planner build, and
 * recreation. Requests go to a PosterTestServer fed from the answers map, which each test fills
 * before starting the activity; paths with no answer get 404. setUp makes IO-scheduled RxJava work
 * run on the calling thread. tearDown restores the login type, clears the in-memory notice ids,
 * resets RxJava and stops the server.
 */
package com.evdanix.ssx.app_ssx.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdanix.library.utils.SharedPreferencesUtils;
import com.evdanix.posters.PosterTestServer;
import com.evdanix.posters.model.PosterBean;
import com.evdanix.posters.notice.NoticeIdStore;
import com.evdanix.posters.ui.PosterNoticeFragmentDialog;
import com.evdanix.posters.ui.PosterSplashFragment;
import com.evdanix.posters.widget.CircleProgress;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.ui.LearningPlannerGuideActivity;
import com.evdanix.ssx.app_ssx.ui.dialog.NoticePermissionDialog;
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment;
import com.android.duia.courses.ui.CoursesMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import duia.duiaapp.login.core.config.LoginCoreConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SSXMainActivityTest {

    /** The start's and the tabs' requests go to this machine (404 where no answer is put), not to the hosts the code names. */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Tests put answers into the map before a start and remove them between starts.
     */
    private final PosterTestServer server = new PosterTestServer(answers);

    @Before
    public void setUp() {
        // Trampoline runs IO-scheduled work at once on the subscribing thread, so answers are
        // handled before the assertions that follow.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // One test sets this static to 15; putting 0 back keeps the next test from starting as
        // that build.
        LoginCoreConfig.type = 0;
        // The notice ids seen in this process sit in a static store. Clearing it stops a notice
        // shown in one test from counting as seen in the next.
        NoticeIdStore.Companion.getNoticeIds().clear();
        RxJavaPlugins.reset();
        server.shutdown();
    }

    /**
     * Sets up the activity, then drains the main looper so fragments added by posted work are
     * present when the caller looks.
     */
    private static SSXMainActivity start() {
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first top-level fragment of the given type, or null. Child fragments are not
     * searched.
     */
    private static <T> T shown(SSXMainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * With no answers the splash is gone at once and no notice shows, but the notice list is still
     * requested.
     */
    @Test
    public void withoutAnswersTheSplashEndsAtOnceAndNoNoticeShows() {
        SSXMainActivity activity = start();
        assertNotNull(activity.tabLayout);
        assertNotNull(server.request(PosterTestServer.NOTICES));
        assertNull(shown(activity, PosterSplashFragment.class));
        assertNull(shown(activity, PosterNoticeFragmentDialog.class));
    }

    @Test
    public void theStartupPosterShowsUntilItsCountdownThenTheFirstUnseenNoticeOnlyOnce() {
        answers.put(PosterTestServer.STARTUP, PosterTestServer.Companion.answer("{\"id\":4,\"type\":1,\"imgUrl\":\"s.png\"}"));
        answers.put("/s.png", PosterTestServer.Companion.png());
        answers.put(PosterTestServer.NOTICES, PosterTestServer.Companion.answer("[{\"id\":5,\"type\":1},{\"id\":6,\"type\":1}]"));
        // Notice 5 is stored as already seen, so of notices 5 and 6 the first unseen one is 6.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "duia_poster_notice", "[5]"); // seen at an earlier start
        SSXMainActivity activity = start();
        PosterSplashFragment splash = shown(activity, PosterSplashFragment.class);
        ImageView image = splash.requireView().findViewById(R.id.poster_iv_splash);
        // Waits until the poster image has loaded and the countdown is visible. No notice may show
        // while the splash is up.
        PosterTestServer.Companion.waitFor(() -> image.getDrawable() != null && splash.requireView().findViewById(R.id.splash_cp_count_down).getVisibility() == View.VISIBLE);
        assertNull(shown(activity, PosterNoticeFragmentDialog.class));

        // Four seconds of main-looper time let the countdown run out, which replaces the splash
        // with the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shown(activity, PosterSplashFragment.class));
        Fragment notice = shown(activity, PosterNoticeFragmentDialog.class);
        assertEquals(6, ((PosterBean) notice.requireArguments().getSerializable("poster_bean")).getId());
        notice.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the stored record of seen notices is left. It must now cover notice 6 too, since
        // the next start shows none.
        NoticeIdStore.Companion.getNoticeIds().clear(); // a new launch
        answers.remove(PosterTestServer.STARTUP);
        SSXMainActivity next = start();
        assertNull(shown(next, PosterSplashFragment.class));
        assertNull(shown(next, PosterNoticeFragmentDialog.class));
    }

    /**
     * The poster's image gets a 404. The splash must still be gone after one
     * CircleProgress.DURATION, leaving the three tabs.
     */
    @Test
    public void aStartupPosterWhoseImageFailsEndsWithinItsCountdown() {
        answers.put(PosterTestServer.STARTUP, PosterTestServer.Companion.answer("{\"id\":4,\"type\":1,\"imgUrl\":\"gone.png\"}"));
        SSXMainActivity activity = start();
        assertNotNull(server.request("/gone.png")); // answers 404
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CircleProgress.DURATION));
        assertNull(shown(activity, PosterSplashFragment.class));
        assertEquals(3, activity.tabLayout.getTabCount());
    }

    /**
     * The splash ends while the activity is stopped. The permission dialog (notifications are off)
     * and the notice must wait and then show once it resumes.
     */
    @Test
    public void whatTheSplashEndsInWhileTheStartIsLeftShowsWhenItIsBack() {
        answers.put(PosterTestServer.STARTUP, PosterTestServer.Companion.answer("{\"id\":4,\"type\":1,\"imgUrl\":\"s.png\"}"));
        answers.put(PosterTestServer.NOTICES, PosterTestServer.Companion.answer("[{\"id\":6,\"type\":1}]"));
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<SSXMainActivity> controller = Robolectric.buildActivity(SSXMainActivity.class).setup();
        // After onSaveInstanceState the fragment manager refuses normal commits, so the dialogs
        // can't be added until the activity is back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SSXMainActivity activity = controller.get();
        assertNull(shown(activity, PosterSplashFragment.class));
        assertNull(shown(activity, NoticePermissionDialog.class));

        // Back to resumed. The dialogs held while it was stopped must now be showing.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, NoticePermissionDialog.class).getDialog().isShowing());
        assertTrue(shown(activity, PosterNoticeFragmentDialog.class).getDialog().isShowing());
    }

    /**
     * A recreate must keep exactly three tab fragments, the courses fragment, and no second
     * splash.
     */
    @Test
    public void aRecreatedStartHasItsTabsOnceAndNoSecondSplash() {
        answers.put(PosterTestServer.STARTUP, PosterTestServer.Companion.answer("{\"id\":4,\"type\":1,\"imgUrl\":\"s.png\"}"));
        ActivityController<SSXMainActivity> controller = Robolectric.buildActivity(SSXMainActivity.class).setup();
        assertNotNull(shown(controller.get(), PosterSplashFragment.class));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SSXMainActivity activity = controller.get();
        assertEquals(3, activity.tabLayout.getTabCount());
        // Counts the TabBaseFragment instances. Tabs added again on top of the restored ones would
        // push this past 3.
        int tabs = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            tabs += fragment instanceof TabBaseFragment ? 1 : 0;
        }
        assertEquals(3, tabs);
        assertNotNull(shown(activity, CoursesMainFragment.class));
        assertNull(shown(activity, PosterSplashFragment.class));
    }

    /**
     * With login type 15 the start opens LearningPlannerGuideActivity with the first poster's
     * image URL ("p.png"). With notifications off it also adds the permission dialog under its
     * tag.
     */
    @Test
    public void thePlannersBuildOpensItsPosterAndNotificationsOffShowTheSheet() {
        LoginCoreConfig.type = 15;
        answers.put(PosterTestServer.POSTERS, PosterTestServer.Companion.answer("[{\"id\":3,\"imgUrl\":\"p.png\"}]"));
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SSXMainActivity activity = start();
        Intent planner = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningPlannerGuideActivity.class.getName(), planner.getComponent().getClassName());
        assertEquals("p.png", planner.getStringExtra("poster_image_url"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog"));
    }
}
