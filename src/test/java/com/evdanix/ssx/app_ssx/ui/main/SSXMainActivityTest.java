package com.evdanix.ssx.app_ssx.ui.main;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSXMainActivityTest {

    @Test
    public void startsWithItsTabs() {
        SSXMainActivity activity = Robolectric.setupActivity(SSXMainActivity.class);
        assertNotNull(activity.tabLayout);
    }
}
