package com.evdanix.ssx.lib_common.ssx.event;

/**
 * Asks the main screen to switch: type 1 is the course tab, position the sub-tab inside it.
 */
public class SwitchFragmentEvent {
    private final int type;
    private final int position;

    public SwitchFragmentEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
