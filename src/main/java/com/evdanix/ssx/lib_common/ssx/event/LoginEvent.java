package com.evdanix.ssx.lib_common.ssx.event;

/** Posted when the user logs in or out (type tells which). */
public class LoginEvent {
    private final int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
