package com.evdanix.ssx.lib_common.ssx.event;

/** Book a public class: its id, title, and start and end times in epoch milliseconds. */
public class LiveSubscribeEvent {
    private final long id;
    private final String title;
    private final long start;
    private final long end;

    public LiveSubscribeEvent(long id, String title, long start, long end) {
        this.id = id;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
