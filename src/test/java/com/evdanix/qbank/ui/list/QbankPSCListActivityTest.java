/*
 * Starts QbankPSCListActivity with an int "code" extra and checks the title, the list fragment
 * placed in qbank_list_frame, and the reset button. Reset asks for confirmation, sends a record
 * delete for the module, and reloads the list. Code 8 gives the special-practice list, code 10 the
 * testing-points list, and code 2 the chapter-test list with no reset button. Requests and replies
 * go through QbankServer, where user 7 is logged in.
 */
package com.evdanix.qbank.ui.list;

import static com.evdanix.qbank.QbankServer.await;
import static com.evdanix.qbank.QbankServer.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdanix.qbank.QbankServer;
import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.chapter.QbankTestChapterFragment;
import com.evdanix.qbank.ui.points.QbankTestingPointsFragmentNew;
import com.evdanix.qbank.ui.special.fragment.QbankSpecialListFragment;
import com.evdanix.qbank.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QbankPSCListActivityTest {

    private QbankServer server;

    @Before
    public void setUp() throws Exception {
        server = new QbankServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private QbankPSCListActivity start(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QbankPSCListActivity.class).putExtra("code", code);
        return Robolectric.buildActivity(QbankPSCListActivity.class, intent).setup().get();
    }

    private static String title(QbankPSCListActivity activity) {
        return ((TextView) activity.findViewById(R.id.qbank_list_title_tv)).getText().toString();
    }

    @Test
    public void specialPracticeResetDeletesTheRecordsAndReloadsTheList() throws Exception {
        server.answers.put("qbank/special/list", ok("[{\"id\":1,\"name\":\"单选专项\"}]"));
        server.answers.put("qbank/record/delete", ok("null"));
        QbankPSCListActivity activity = start(8);

        assertEquals("专项练习", title(activity));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.qbank_list_frame);
        assertTrue(fragment instanceof QbankSpecialListFragment);
        // The default of true makes a missing showTitle argument fail the check, so the fragment
        // must be told explicitly not to show its own title.
        assertEquals(false, fragment.getArguments().getBoolean("showTitle", true));
        LinearLayout rows = activity.findViewById(R.id.nqbank_list_rows);
        await(() -> rows.getChildCount() == 1 && ((TextView) rows.getChildAt(0)).getText().toString().equals("单选专项"));

        View reset = activity.findViewById(R.id.qbank_list_title_iv_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("本操作不可恢复，您确定删除\n本模块做题记录？",
                ((TextView) dialog.findViewById(R.id.nqbank_dialog_content)).getText().toString());
        // The right-hand dialog button confirms the deletion.
        dialog.findViewById(R.id.nqbank_dialog_right).performClick();

        // The first list request comes from the start; a second one shows the list was reloaded.
        await(() -> server.count("qbank/special/list") == 2);
        // The delete request's type equals the screen code 8.
        assertTrue(server.sent("qbank/record/delete", "userId=7", "type=8"));
    }

    @Test
    public void testingPointsDeleteMode21AndChapterTestsHaveNoReset() throws Exception {
        // Status 0 with code 500 makes the delete fail.
        server.answers.put("qbank/record/delete", "{\"status\":0,\"code\":500}");
        QbankPSCListActivity points = start(10);
        assertEquals("考点练习", title(points));
        assertTrue(points.getSupportFragmentManager().findFragmentById(R.id.qbank_list_frame) instanceof QbankTestingPointsFragmentNew);
        points.findViewById(R.id.qbank_list_title_iv_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nqbank_dialog_right).performClick();
        await(() -> server.count("qbank/record/delete") == 1);
        // For code 10 the delete sends type 21, not the screen code.
        assertTrue(server.sent("qbank/record/delete", "userId=7", "type=21"));
        // A failed delete still reloads the list.
        await(() -> server.count("qbank/points/list") == 2);

        QbankPSCListActivity chapters = start(2);
        assertEquals("章节测试卷", title(chapters));
        assertTrue(chapters.getSupportFragmentManager().findFragmentById(R.id.qbank_list_frame) instanceof QbankTestChapterFragment);
        // The chapter-test screen keeps the reset button hidden.
        assertEquals(View.GONE, chapters.findViewById(R.id.qbank_list_title_iv_reset).getVisibility());
    }
}
