/*
 * Lets static helpers reach the Application without one being passed in.
 */
package com.evdanix.tool_core.helper;

import android.app.Application;
import android.content.Context;

/** The running Application, taken from the process's ActivityThread. */
public class ApplicationHelper {
    public static Application getApplication() {
        try {
            // ActivityThread.currentApplication is static, hence invoke with a null receiver.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static Context getContext() {
        return getApplication();
    }
}
