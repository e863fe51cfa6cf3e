/*
 * Posts events to the default EventBus that EventBusHelper registers on.
 */
package com.evdanix.tool_core.helper;

import org.greenrobot.eventbus.EventBus;

public class EventHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
