/*
 * Opens the logistics screen through its companion start method with a UserMailList parsed by
 * Gson, then checks the header and the list rows. The list puts the delivery address first, then
 * one row per tracking entry in the order given, so two entries make three rows. A long list is
 * scrolled until rows are recycled, checking that entry rows show their time even in a view holder
 * last bound as the address row.
 */
package com.evdanix.ssx.app_ssx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.lib_common.ssx.bean.UserMailList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogisticsDetailsActivityTest {

    /**
     * Two tracking entries, newest first; the list keeps this order, so row 1 is the first entry
     * and row 2 the second.
     */
    static final String MAIL = "{\"status\":\"运输中\",\"expressChoose\":\"顺丰\",\"courierNum\":\"SF100\","
            + "\"detailAddress\":\"北京市海淀区\",\"data\":[{\"time\":\"2026/12/01 08:00:00\",\"context\":\"已发货\"},"
            + "{\"time\":\"2026/11/30 20:00:00\",\"context\":\"已揽收\"}]}";

    private LogisticsDetailsActivity start(String json) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // start only launches an intent from the host; the activity under test is then built from
        // that intent.
        LogisticsDetailsActivity.Companion.start(host, new Gson().fromJson(json, UserMailList.class));
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LogisticsDetailsActivity.class, started).setup().get();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheParcelThenTheAddressAndTrackingRows() {
        LogisticsDetailsActivity activity = start(MAIL);
        assertEquals("查看物流", ((TextView) activity.findViewById(R.id.ss_bar_title)).getText().toString());
        assertEquals("运输中", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("SF100", ((TextView) activity.findViewById(R.id.tv_payNum)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // One address row plus two entry rows gives 3.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("收货地址：\n北京市海淀区", rowText(list, 0, R.id.tv_content));
        assertEquals("已发货", rowText(list, 1, R.id.tv_content));
        assertEquals("2026/11/30 20:00:00", rowText(list, 2, R.id.tv_time));
    }

    @Test
    public void entryRowsShowTheirTimesAlsoInTheAddressRowsRecycledView() {
        StringBuilder entries = new StringBuilder("{\"time\":\"t0\",\"context\":\"c0\"}");
        // Thirty entries, t0 to t29, make 31 rows, more than fit on screen.
        for (int i = 1; i < 30; i++) entries.append(",{\"time\":\"t").append(i).append("\",\"context\":\"c").append(i).append("\"}");
        RecyclerView list = start("{\"detailAddress\":\"上海\",\"data\":[" + entries + "]}").findViewById(R.id.rv_list);
        // Forty scrolls of 60 px move up to 2400 px, so rows leave the screen and their holders
        // are rebound.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                // Position 0 is the address row; every other visible row must show tv_time.
                if (row.getAdapterPosition() > 0) assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_time).getVisibility());
            }
        }
    }

    @Test
    public void withoutTrackingEntriesOnlyTheAddressRowShowsAndItsLineIsHidden() {
        LogisticsDetailsActivity activity = start("{\"status\":\"待发货\",\"detailAddress\":\"上海\"}");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // With no data the list holds only the address row, and that row's vline is GONE.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vline).getVisibility());
    }
}
