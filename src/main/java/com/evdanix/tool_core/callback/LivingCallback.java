package com.evdanix.tool_core.callback;

/** Told when an open-course live room could be opened. */
public interface LivingCallback {
}
