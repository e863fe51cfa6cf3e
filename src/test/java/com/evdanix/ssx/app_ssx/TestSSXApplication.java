package com.evdanix.ssx.app_ssx;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric starts this in place of SSXApplication (the "Test" prefix) for each test. One JVM starts the app
 * many times, while ARouter keeps the first Application it was given: let each start hand it its own.
 */
public class TestSSXApplication extends SSXApplication {

    @Override
    public void onCreate() {
        try {
            ARouter.getInstance().destroy();
        } catch (InitException firstStart) {
            // not initialised yet
        }
        super.onCreate();
    }
}
