/*
 * Calls QbankHomeViewModel's loaders against QbankServer and checks what each one posts to its
 * LiveData. The view model is built for each test and QbankServer is rebuilt in setUp, so the
 * answers and the login of user 7 start fresh. Replies arrive off the main thread; await idles the
 * main looper until the expected values are posted, and only then are they read.
 */
package com.evdanix.qbank.ui.home.viewmodel;

import static com.evdanix.qbank.QbankServer.await;
import static com.evdanix.qbank.QbankServer.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.evdanix.onlineconfig.core.OnlineConfigManager;
import com.evdanix.qbank.QbankServer;
import com.evdanix.qbank.base.QbankBaseViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QbankHomeViewModelTest {

    private QbankServer server;
    private final QbankHomeViewModel viewModel = new QbankHomeViewModel();

    @Before
    public void setUp() throws Exception {
        server = new QbankServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void homeDataIsLoadedAndPosted() throws Exception {
        server.answers.put("qbank/home/subjects", ok("[{\"id\":31,\"name\":\"税法\"}]"));
        server.answers.put("qbank/home/examInfos", ok("[{\"name\":\"初级\",\"examTime\":\"2027-05-01\"}]"));
        server.answers.put("qbank/home/userInfo", ok("{\"startTime\":\"2026-01-01\",\"endTime\":\"2027-01-01\"}"));
        server.answers.put("qbank/home/modelInfos", ok("[{\"code\":8,\"name\":\"专项练习\"}]"));
        server.answers.put("qbank/home/pointsUpdate", ok("{\"updateNum\":4}"));
        Context context = RuntimeEnvironment.getApplication();
        // The online-config preferences list skus 3 and 5 under MockSkus, which checkMockSku
        // consults below.
        context.getSharedPreferences(OnlineConfigManager.PREFS_NAME, 0).edit().putString("MockSkus", "3,5").commit();

        viewModel.loadSubjects(5, true);
        viewModel.loadExamInfos(5, 31);
        viewModel.loadUserInfo(5, 31);
        viewModel.loadModelInfos(5, 31);
        viewModel.loadPointsUpdate(31);
        viewModel.checkMockSku(context, 5);

        // Each loader posts separately, so the test waits for all five values before reading any.
        await(() -> viewModel.getSubjects().getValue() != null && viewModel.getExamInfos().getValue() != null
                && viewModel.getUserInfo().getValue() != null && viewModel.getModelInfos().getValue() != null
                && viewModel.getPointsUpdate().getValue() != null);
        assertEquals("税法", viewModel.getSubjects().getValue().get(0).getName());
        // The subjects reply is cached as raw JSON in "qbank-setting", under a key ending in the
        // sku 5.
        assertEquals("[{\"id\":31,\"name\":\"税法\"}]", SPUtils.getInstance("qbank-setting").getString("qbank_transfer_subject_data_5"));
        assertEquals(QbankBaseViewModel.STATUS_CONTENT, (int) viewModel.getViewStatus().getValue());
        assertEquals("2027-05-01", viewModel.getExamInfos().getValue().get(0).getExamTime());
        assertEquals("2027-01-01", viewModel.getUserInfo().getValue().getEndTime());
        assertEquals(8, viewModel.getModelInfos().getValue().get(0).getCode());
        assertEquals(4, viewModel.getPointsUpdate().getValue().getUpdateNum());
        assertEquals(true, viewModel.getMockLiveData().getValue());
        // The exam-info request sends the sku and subject as form fields.
        assertTrue(server.sent("qbank/home/examInfos", "skuId=5", "subId=31"));

        // These checks follow the call without awaiting, so checkMockSku posts its answer without
        // a server round trip. Sku 4 is not in the list, and once the list is cleared, sku 5 gives
        // false too.
        viewModel.checkMockSku(context, 4);
        assertEquals(false, viewModel.getMockLiveData().getValue());
        context.getSharedPreferences(OnlineConfigManager.PREFS_NAME, 0).edit().clear().commit();
        viewModel.checkMockSku(context, 5);
        assertEquals(false, viewModel.getMockLiveData().getValue());
    }

    @Test
    public void noPermissionAndAnExpiredPeriodPostNoUserInfo() throws Exception {
        // Code 552 posts noAuth true and leaves the time range unset.
        server.answers.put("qbank/home/userInfo", "{\"status\":0,\"code\":552}");
        viewModel.loadUserInfo(5, 31);
        await(() -> viewModel.getNoAuth().getValue() != null);
        assertEquals(true, viewModel.getNoAuth().getValue());
        assertNull(viewModel.getTimeRange().getValue());

        // Code 550 with data posts the period as startTime~endTime and posts no user info.
        server.answers.put("qbank/home/userInfo", "{\"status\":0,\"code\":550,\"data\":{\"startTime\":\"2025-01-01\",\"endTime\":\"2025-12-31\"}}");
        viewModel.loadUserInfo(5, 31);
        await(() -> viewModel.getTimeRange().getValue() != null);
        assertEquals("2025-01-01~2025-12-31", viewModel.getTimeRange().getValue());
        assertNull(viewModel.getUserInfo().getValue());
    }

    @Test
    public void subjectsEmptyOrFailedShowTheirViews() throws Exception {
        // Status 2 with code 200 shows the empty view.
        server.answers.put("qbank/home/subjects", "{\"status\":2,\"code\":200}");
        viewModel.loadSubjects(5, true);
        await(() -> viewModel.getViewStatus().getValue() != null);
        assertEquals(QbankBaseViewModel.STATUS_EMPTY, (int) viewModel.getViewStatus().getValue());

        // With no answer the server replies 404, which shows the error view and leaves subjects
        // null.
        server.answers.remove("qbank/home/subjects");
        viewModel.loadSubjects(5, true);
        // The test waits for STATUS_ERROR itself, because the status is already non-null from the
        // empty case.
        await(() -> viewModel.getViewStatus().getValue() == QbankBaseViewModel.STATUS_ERROR);
        assertNull(viewModel.getSubjects().getValue());
    }
}
