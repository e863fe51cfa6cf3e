package com.evdanix.ssx.lib_common.ssx.event;

/** Posted when a live class starts or ends. */
public class LivingEvent {
}
