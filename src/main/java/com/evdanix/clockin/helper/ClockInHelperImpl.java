package com.evdanix.clockin.helper;

import com.evdanix.tool_core.helper.ApplicationHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.utils.DateFormatUtils;

public class ClockInHelperImpl implements ClockInHelper {

    private static final String TAG = "ClockInDialog";

    @Override
    public void showClockInDialog(FragmentManager manager) {
        if (manager == null || manager.isStateSaved() || manager.findFragmentByTag(TAG) != null
                || prefs().getBoolean(todayKey(), false)) {
            return;
        }
        new ClockInDialog().show(manager, TAG);
    }

    /** The clock-in dialog; its button clocks the user in for the day. */
    public static class ClockInDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage("今天也要坚持学习哦")
                    .setPositiveButton("打卡", (dialog, which) -> prefs().edit().putBoolean(todayKey(), true).apply())
                    .create();
        }

    }

    private static SharedPreferences prefs() {
        return ApplicationHelper.getContext().getSharedPreferences("ssx_clock_in", Context.MODE_PRIVATE);
    }

    private static String todayKey() {
        return DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd") + "-" + LivingHelper.getUserId();
    }
}
