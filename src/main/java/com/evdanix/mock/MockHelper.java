package com.evdanix.mock;

import android.content.Context;
import android.widget.Toast;

import com.evdanix.ssx.app_ssx.ui.PageActivity;

/** The mock exam (kind 0) and score estimate (kind 1) of a class. */
public class MockHelper {

    private static final MockHelper INSTANCE = new MockHelper();

    public static MockHelper getInstance() {
        return INSTANCE;
    }

    public void openMockExam(Context context, int kind, int classId) {
        open(context, "mock", kind, classId);
    }

    /** The exam with its limits (time window, attempts) in force. */
    public void openLimitedMockExam(Context context, int kind, int classId) {
        open(context, "mock_limited", kind, classId);
    }

    public void showMockClosed(Context context, int kind, int classId) {
        Toast.makeText(context, kind == 0 ? "模拟考暂未开放" : "估分暂未开放", Toast.LENGTH_SHORT).show();
    }

    private void open(Context context, String page, int kind, int classId) {
        context.startActivity(PageActivity.intent(context, page).putExtra("kind", kind).putExtra("classId", classId));
    }
}
