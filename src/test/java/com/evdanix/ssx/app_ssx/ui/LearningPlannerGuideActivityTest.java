/*
 * Checks when the learning-planner poster is fetched and what the guide screen does with it. With
 * LoginCoreConfig.type 15, showPosterDialog requests the ad list from the mock server and starts
 * the guide with the first ad's image URL. A tap on that image starts the planner in the
 * com.tencent.mm package and finishes the guide. With the default type no request is made, and
 * without the online_config flag the skip button stays hidden.
 */
package com.evdanix.ssx.app_ssx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.tool_core.helper.ApiHostHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import duia.duiaapp.login.core.config.LoginCoreConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LearningPlannerGuideActivityTest {

    /**
     * Serves queued responses in order; the second test queues none and checks that nothing is
     * requested.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        // Runs io work on the calling thread, so the ad request completes within showPosterDialog
        // and the idle that follows.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        // LoginCoreConfig.type is static, so the 15 set by one test is put back to 0 for the next.
        LoginCoreConfig.type = 0;
        RxJavaPlugins.reset();
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void typeFifteenOpensThePosterWhoseTapOpensThePlanner() throws Exception {
        LoginCoreConfig.type = 15;
        server.enqueue(new MockResponse().setBody("{\"state\":0,\"resInfo\":[{\"id\":3,\"imgUrl\":\"https://img.example/p.png\"}]}"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commit writes synchronously, so the flag is stored before the guide reads it and shows
        // tv_skip.
        host.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("Pop_up0_next_button", "true").commit();

        LearningPlannerGuideActivity.Companion.showPosterDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest returns the recorded ad-list call; its path is checked by prefix so any
        // query string after it is allowed.
        assertTrue(server.takeRequest().getPath().startsWith("/app/ad/getAdList"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("https://img.example/p.png", started.getStringExtra("poster_image_url"));

        // The guide is built from the intent the host started, which carries the poster URL.
        LearningPlannerGuideActivity guide = Robolectric.buildActivity(LearningPlannerGuideActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_skip).getVisibility());
        guide.findViewById(R.id.iv_ad).performClick();
        Intent planner = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.tencent.mm", planner.getComponent().getPackageName());
        // The tap opens the planner page at this path and finishes the guide.
        assertEquals("pages/index/classify?type=22", planner.getStringExtra("path"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void otherLoginTypesAskForNoPosterAndTheSkipStaysHiddenWithoutTheConfig() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        LearningPlannerGuideActivity.Companion.showPosterDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        // For the default login type 0, no request is sent and no activity starts.
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Built with no intent and no online_config flag, the guide hides tv_skip.
        LearningPlannerGuideActivity guide = Robolectric.buildActivity(LearningPlannerGuideActivity.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.tv_skip).getVisibility());
    }
}
