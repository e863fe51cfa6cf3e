/*
 * Drives TestActivity under Robolectric: a click on tv_01 must log "accept9" under the tag "tag"
 * at once, and log "accept0" only when the main looper's clock reaches 3000 ms after the click.
 */
package com.evdanix.ssx;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.onesoft.app.Tiiku.Duia.CMASSX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Gathers the message text of each ShadowLog entry for the tag "tag", in logging order;
     * entries under other tags are ignored.
     */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void clickAddsNineAndRemovesItThreeSecondsLater() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        activity.findViewById(R.id.tv_01).performClick();
        assertEquals(List.of("accept9"), messages());

        // Advancing 2999 ms and then 1 ms pins the delayed log to exactly 3000 ms: nothing new may
        // appear at 2999 ms, and it must appear at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(List.of("accept9"), messages());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("accept9", "accept0"), messages());
    }
}
