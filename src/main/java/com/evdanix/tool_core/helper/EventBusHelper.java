/*
 * Wraps the default EventBus so lifecycle code can register and unregister any object without
 * hitting the exceptions EventBus throws for those cases.
 */
package com.evdanix.tool_core.helper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/** EventBus calls; register and unregister only act on objects whose class has @Subscribe methods. */
public class EventBusHelper {
    private static boolean subscribes(Object o) {
        // Walks up to but not into Object, checking declared methods, so private and inherited
        // subscribers both count.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }

    public static void register(Object o) {
        if (subscribes(o) && !EventBus.getDefault().isRegistered(o)) EventBus.getDefault().register(o);
    }

    public static void unregister(Object o) {
        // The isRegistered check lets unregister be called twice or for objects that were never
        // registered.
        if (EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
    }

    public static void removeStickyEvent(Class<?> eventType) {
        EventBus.getDefault().removeStickyEvent(eventType);
    }
}
