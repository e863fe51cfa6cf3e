/*
 * Drives QbankWrongTopicSetActivity, a pager of wrong-question lists, against QbankServer, with
 * answers for the testing-points, newest and random paths set before each test. Each test launches
 * through start, which keeps the ActivityController so that tearDown can destroy every activity
 * before the server stops. pager waits for the pager's adapter, which the error test shows stays
 * null while loading fails, and page finds a page's view by fragment class. The tests cover the
 * tab count and start page, the more menu's export, edit and clear entries, the error view without
 * a network, and the export lock. The export flag is stored in the "qbank-setting" preferences
 * that QbankServer clears.
 */
package com.evdanix.qbank.ui.wrongset;

import static com.evdanix.qbank.QbankServer.await;
import static com.evdanix.qbank.QbankServer.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.qbank.QbankServer;
import com.evdanix.qbank.R;
import androidx.fragment.app.Fragment;

import com.evdanix.qbank.bean.ChangeExportPdfStateEvent;
import com.evdanix.qbank.ui.wrongset.fragment.QbankNewsetWrongListFragment;
import com.evdanix.qbank.ui.wrongset.fragment.QbankRandomWrongListFragment;
import com.evdanix.qbank.ui.wrongset.fragment.QbankWrongTopicSetFragment;
import com.evdanix.qbank.view.ConfirmDialog;
import com.evdanix.qbank.view.QbankNoScrollViewPager;
import com.evdanix.qbank_transfer.QbankServerConfig;
import com.evdanix.ssx.app_ssx.helper.QuestionNavigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QbankWrongTopicSetActivityTest {

    private static final String POINTS = "qbank/wrong/testingPoints";
    private QbankServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new QbankServer();
        // One testing point with two wrong answers, so the topic set page has wrong topics.
        server.answers.put(POINTS, ok("[{\"id\":3,\"name\":\"税法考点\",\"wrongNum\":2}]"));
        server.answers.put("qbank/wrong/newest", ok("[{\"id\":11,\"name\":\"最新错题\"}]"));
        server.answers.put("qbank/wrong/random", ok("[]"));
    }

    @After
    public void tearDown() throws Exception {
        // Every activity a test started is destroyed before the server goes down, so none outlives
        // its test.
        for (ActivityController<QbankWrongTopicSetActivity> controller : controllers) controller.destroy();
        server.shutdown();
    }

    private final List<ActivityController<QbankWrongTopicSetActivity>> controllers = new ArrayList<>();

    private QbankWrongTopicSetActivity start(Intent intent) {
        controllers.add(Robolectric.buildActivity(QbankWrongTopicSetActivity.class, intent).setup());
        return controllers.get(controllers.size() - 1).get();
    }

    /** The view of the page that shows a fragment of this class. */
    private static View page(QbankWrongTopicSetActivity activity, Class<? extends Fragment> type) {
        // getFragments lists the pager's page fragments once they are added; the first instance of
        // the requested class wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private Intent intent() {
        return new Intent(app, QbankWrongTopicSetActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PopupWindow openMore(QbankWrongTopicSetActivity activity) {
        activity.findViewById(R.id.qbank_wrongs_more).performClick();
        // The menu is a PopupWindow, which the application shadow tracks, so the latest one is the
        // menu just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The pages of the pager, once the answers of the server arrived. */
    private static QbankNoScrollViewPager pager(QbankWrongTopicSetActivity activity) throws Exception {
        QbankNoScrollViewPager pager = activity.findViewById(R.id.qbank_wrong_vp);
        await(() -> pager.getAdapter() != null);
        return pager;
    }

    @Test
    public void testingPointsGiveThreeTabsOnTheTopicSetAndTheMoreMenuOffersExport() throws Exception {
        app.getSharedPreferences("qbank-setting", 0).edit().putBoolean(QbankServerConfig.KEY_SHOW_EXPORT_PDF, true).commit();
        // The user centre's wrong-book entry opens the screen.
        android.app.Activity userCentre = Robolectric.setupActivity(android.app.Activity.class);
        QuestionNavigator.openWrongBook(userCentre);
        // The activity is started from the intent the navigator built, so the test checks what
        // that entry really sends.
        QbankWrongTopicSetActivity activity = start(shadowOf(userCentre).getNextStartedActivity());
        QbankNoScrollViewPager pager = pager(activity);

        // The navigator's intent leads to skuId 1 being sent.
        assertTrue(server.sent(POINTS, "skuId=1", "userId=7"));
        assertEquals(3, pager.getAdapter().getCount());
        // With no type extra there are three pages, starting on index 2, the topic set, with the
        // tag bar shown.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qbank_wrong_ll).getVisibility());
        LinearLayout topicRows = page(activity, QbankWrongTopicSetFragment.class).findViewById(R.id.nqbank_list_rows);
        await(() -> topicRows.getChildCount() == 1);
        assertEquals("税法考点", ((TextView) topicRows.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.qbank_wrong_tag_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The selected tag switches its text to white.
        assertEquals(activity.getColor(R.color.qbank_c_ffffff), ((TextView) activity.findViewById(R.id.qbank_wrong_tag_left)).getCurrentTextColor());
        // Export shows only on the topic set page (see the next test), so this tap must bring the
        // pager back there for the check below.
        activity.findViewById(R.id.qbank_wrong_tag_right).performClick();

        PopupWindow more = openMore(activity);
        assertTrue(more.isShowing());
        assertEquals(View.VISIBLE, more.getContentView().findViewById(R.id.nqbank_pop_wrong_export).getVisibility());
    }

    @Test
    public void exportIsOfferedOnlyOnTheTopicSetWithWrongTopicsAndTheServerFlag() throws Exception {
        // Server flag off.
        QbankWrongTopicSetActivity activity = start(intent());
        // The returned pager is used only to wait for the server's replies.
        pager(activity);
        assertEquals(View.GONE, openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_export).getVisibility());

        // Flag on, but the first page.
        app.getSharedPreferences("qbank-setting", 0).edit().putBoolean(QbankServerConfig.KEY_SHOW_EXPORT_PDF, true).commit();
        // The currentPage extra chooses the starting page.
        activity = start(intent().putExtra("currentPage", 0));
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(View.GONE, openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_export).getVisibility());

        // Flag on, topic set page, but no wrong topics.
        server.answers.put(POINTS, ok("[]"));
        activity = start(intent());
        // Even with no testing points, the pager still starts on the topic set page.
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals(View.GONE, openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_export).getVisibility());
    }

    @Test
    public void aSetTypeShowsTwoListsWithoutAskingForTestingPoints() throws Exception {
        HashMap<String, Object> info = new HashMap<>();
        info.put("chapterId", 5);
        // The info map, an intent extra, adds chapterId 5 to the requests.
        QbankWrongTopicSetActivity activity = start(intent().putExtra("type", 3).putExtra("mId", 42L).putExtra("info", info));
        QbankNoScrollViewPager pager = pager(activity);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.qbank_wrong_ll).getVisibility());
        // A set type shows two pages, starting on page 1, hides the tag bar and never requests
        // testing points.
        assertEquals(0, server.count(POINTS));
        // The info map's entries are sent as their own form fields next to mId, type and userId.
        await(() -> server.sent("qbank/wrong/newest", "mId=42", "type=3", "chapterId=5", "userId=7"));
        LinearLayout newest = page(activity, QbankNewsetWrongListFragment.class).findViewById(R.id.nqbank_list_rows);
        await(() -> newest.getChildCount() == 1 && ((TextView) newest.getChildAt(0)).getText().toString().equals("最新错题"));
    }

    @Test
    public void withoutNetworkAFailedRequestShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        server.answers.remove(POINTS);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // The current network is saved so it can be restored. Setting none makes the activity
        // treat the failed request as having no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        QbankWrongTopicSetActivity activity = start(intent());
        View error = activity.findViewById(R.id.qbank_net_error_wrong_set);
        await(() -> error.getVisibility() == View.VISIBLE);
        // The pager gets no adapter while loading fails.
        assertEquals(null, ((QbankNoScrollViewPager) activity.findViewById(R.id.qbank_wrong_vp)).getAdapter());

        shadowOf(cm).setActiveNetworkInfo(connected);
        server.answers.put(POINTS, ok("[]"));
        // After the network and an answer are back, retry reloads, hides the error view and builds
        // all three pages.
        activity.findViewById(R.id.qbank_status_retry).performClick();
        QbankNoScrollViewPager pager = pager(activity);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void editModeEndsWithTheOneTimeGuide() throws Exception {
        QbankWrongTopicSetActivity activity = start(intent());
        QbankNoScrollViewPager pager = pager(activity);
        // Edit mode hides the more button and shows the mode bar on the topic set page with the
        // label 完成.
        openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_edit).performClick();
        View more = activity.findViewById(R.id.qbank_wrongs_more);
        assertEquals(View.GONE, more.getVisibility());
        TextView bar = page(activity, QbankWrongTopicSetFragment.class).findViewById(R.id.nqbank_list_mode_bar);
        assertEquals("完成", bar.getText().toString());

        // Ending edit mode brings back the more button, hides the bar and shows the guide the
        // first time.
        bar.performClick();
        View guide = activity.findViewById(R.id.nqbank_rl_guide_wrong_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // A second edit session, started directly, ends without the guide, because the guide was
        // already dismissed once.
        activity.enterEditMode();
        bar.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void exportLocksThePagerUntilItIsCancelledOrEnds() throws Exception {
        app.getSharedPreferences("qbank-setting", 0).edit().putBoolean(QbankServerConfig.KEY_SHOW_EXPORT_PDF, true).commit();
        QbankWrongTopicSetActivity activity = start(intent());
        QbankNoScrollViewPager pager = pager(activity);
        // The export entry depends on the activity knowing there are wrong topics, so the test
        // waits for that first.
        await(() -> activity.getHasWrongTopics());
        openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_export).performClick();

        // Export starts at once and shows a one-off tip dialog with a single button.
        assertTrue(activity.getExporting());
        ConfirmDialog tip = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("错题导出功能适用的题型为：单项选择题、多项选择题、判断题。", text(tip.getWindow().getDecorView(), R.id.nqbank_dialog_content));
        assertEquals("知道了", text(tip.getWindow().getDecorView(), R.id.nqbank_dialog_single));
        View more = activity.findViewById(R.id.qbank_wrongs_more);
        assertEquals(View.GONE, more.getVisibility());
        activity.findViewById(R.id.qbank_wrong_tag_left).performClick();
        // While exporting, tapping the left tag leaves the pager on the topic set page.
        assertEquals(2, pager.getCurrentItem());

        TextView bar = page(activity, QbankWrongTopicSetFragment.class).findViewById(R.id.nqbank_list_mode_bar);
        assertEquals("取消导出", bar.getText().toString());
        // The mode bar reads 取消导出 during export; tapping it ends the export and brings back the
        // more button.
        bar.performClick();
        assertFalse(activity.getExporting());
        assertEquals(View.VISIBLE, more.getVisibility());

        // A second export shows no tip; the export-ended event ends it.
        ShadowDialog.reset();
        // ShadowDialog was reset, so a null latest dialog means this export opened none.
        activity.startExport();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The assertion that follows right after the post shows the activity has handled the
        // export-ended event by the time post returns.
        EventBus.getDefault().post(new ChangeExportPdfStateEvent(false));
        assertFalse(activity.getExporting());
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void clearAllSendsTheSetHidesTheMoreButtonAndEveryPageShowsTheServersNewAnswer() throws Exception {
        server.answers.put("qbank/wrong/clear", ok("null"));
        server.answers.put("qbank/wrong/random", ok("[{\"id\":12,\"name\":\"随机错题\"}]"));
        HashMap<String, Object> info = new HashMap<>();
        info.put("subjectId", 9);
        // With no type extra, the clear request sends type 0; the info map adds subjectId 9.
        QbankWrongTopicSetActivity activity = start(intent().putExtra("mId", 42L).putExtra("info", info));
        QbankNoScrollViewPager pager = pager(activity);
        List<LinearLayout> pages = new ArrayList<>();
        for (Class<? extends Fragment> type : List.of(QbankNewsetWrongListFragment.class, QbankRandomWrongListFragment.class, QbankWrongTopicSetFragment.class)) {
            pages.add(page(activity, type).findViewById(R.id.nqbank_list_rows));
        }
        // The test waits until each of the three pages shows one real row from its reply.
        await(() -> pages.stream().allMatch(rows -> rows.getChildCount() == 1 && !((TextView) rows.getChildAt(0)).getText().toString().equals("暂无内容")));
        // Every list answer is made empty before confirming, so the reloads after clearing bring
        // empty lists.
        for (String path : List.of(POINTS, "qbank/wrong/newest", "qbank/wrong/random")) server.answers.put(path, ok("[]"));
        openMore(activity).getContentView().findViewById(R.id.nqbank_pop_wrong_clear).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是否要清空全部错题?", text(dialog.getWindow().getDecorView(), R.id.nqbank_dialog_content));
        dialog.findViewById(R.id.nqbank_dialog_right).performClick();

        View more = activity.findViewById(R.id.qbank_wrongs_more);
        // Clearing hides the more button once its reply arrives.
        await(() -> more.getVisibility() == View.GONE);
        assertTrue(server.sent("qbank/wrong/clear", "mId=42", "type=0", "subjectId=9", "userId=7"));
        // Each page ends up showing the text 暂无内容, which is what it shows for an empty answer.
        await(() -> pages.stream().allMatch(rows -> ((TextView) rows.getChildAt(0)).getText().toString().equals("暂无内容")));
        // One testing-points request came at start and one after clearing.
        assertEquals(2, server.count(POINTS));
    }
}
