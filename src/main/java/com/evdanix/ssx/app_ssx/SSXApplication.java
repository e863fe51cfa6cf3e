package com.evdanix.ssx.app_ssx;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: initialises utilcode and ARouter. ARouter looks for its route tables (arouter-api's own and the
 * ones arouter-compiler made for this module's @Route pages) in the APK's dex files, which a JVM run has
 * none of, so they are handed to it first.
 */
public class SSXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode tracks the app's activities (ActivityManager's top activity) once told of the app.
        Utils.init(this);
        try {
            for (IRouteRoot root : new IRouteRoot[]{new ARouter$$Root$$arouterapi(), new ARouter$$Root$$app()}) {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                root.loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }
}
