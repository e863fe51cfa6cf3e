package com.evdanix.ssx.app_ssx.ui.main;

import static org.junit.Assert.assertNotNull;

import com.evdanix.tool_core.helper.ApiHostHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SSXMainActivityTest {

    /** The tabs' first requests go to this machine (answered 404), not to the hosts the code names. */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void startsWithItsTabs() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString());
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        assertNotNull(activity.tabLayout);
    }
}
