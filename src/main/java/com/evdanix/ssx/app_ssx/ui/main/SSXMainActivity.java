package com.evdanix.ssx.app_ssx.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;

import com.evdanix.account.LoginState;
import com.evdanix.common.UserInfoHelper;
import com.evdanix.config.AppConfig;
import com.evdanix.onlineconfig.core.OnlineConfigManager;
import com.evdanix.posters.model.PosterBean;
import com.evdanix.posters.net.PosterHelper;
import com.evdanix.posters.notice.NoticeIdStore;
import com.evdanix.posters.ui.PosterNoticeFragmentDialog;
import com.evdanix.posters.ui.PosterSplashFragment;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.ui.LearningPlannerGuideActivity;
import com.evdanix.ssx.app_ssx.ui.dialog.NoticePermissionDialog;
import com.evdanix.ssx.app_ssx.ui.home.HomeFragment;
import com.evdanix.ssx.app_ssx.ui.living.CourseMainFragment;
import com.evdanix.ssx.app_ssx.ui.user.UserCenterFragment;
import com.evdanix.ssx.lib_common.ssx.event.SkuChangedEvent;
import com.evdanix.ssx.lib_common.ssx.event.SwitchFragmentEvent;
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent;
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's start: hosts the tab fragments in R.id.ssx_main_container and tells them of each tab
 * change once tabLayout's selection has moved. The startup poster covers the tabs until it cools
 * down; then come the first important notice not yet seen, the planner's poster and, when the
 * app's notifications are off, the sheet that asks to turn them on.
 */
public class SSXMainActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    private final List<TabBaseFragment> tabs = new ArrayList<>();
    private int currentTab = -1;

    /** Dialogs asked for while the start's state was saved (it had left the front): shown once it is back. */
    private final List<Runnable> whenBack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs and what they hold start anew on a recreate (their saved fragments would be added twice).
        super.onCreate(null);
        OnlineConfigManager.getInstance().update(this);
        setContentView(R.layout.ssx_activity_main);
        tabLayout = findViewById(R.id.ssx_main_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabs.get(tab.getPosition()).onTabReselected(tab.getPosition());
            }
        });
        addTab("课程", new CourseMainFragment());
        addTab("首页", new HomeFragment());
        addTab("我的", new UserCenterFragment());
        EventBus.getDefault().register(this);
        if (!tabs.isEmpty()) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
        }
        NoticeIdStore.Companion.restore(this);
        if (savedInstanceState != null) {
            return; // the splash showed at the first create
        }
        PosterSplashFragment splash = new PosterSplashFragment();
        splash.setCoolDownCallback((finished, posterBean) -> {
            // Once only, and not after the start is gone (the splash's answer can come later).
            if (!splash.isAdded()) {
                return;
            }
            splash.setCoolDownCallback(null);
            getSupportFragmentManager().beginTransaction().remove(splash).commitAllowingStateLoss();
            onSplashEnded();
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash).commitNow();
    }

    private void onSplashEnded() {
        PosterHelper.makeRequest().getPosterNotice(UserInfoHelper.getUserId(), "0", 20,
                        (int) com.evdanix.common.AppConfig.getAppId(this), 1, 1, LoginState.isLogin() ? 2 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> showNotice(model.getResInfo()), Throwable::printStackTrace).isDisposed();
        LearningPlannerGuideActivity.Companion.showPosterDialog(this);
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showInFront(() -> new NoticePermissionDialog().show(getSupportFragmentManager(), "NoticePermissionDialog"));
        }
    }

    /** The first notice whose id is not among the seen ones (its dialog adds it to them on dismiss). */
    private void showNotice(List<PosterBean> notices) {
        if (notices == null) {
            return;
        }
        for (PosterBean notice : notices) {
            if (!NoticeIdStore.Companion.getNoticeIds().contains(notice.getId())) {
                showInFront(() -> PosterNoticeFragmentDialog.Companion.newInstance(notice).show(getSupportFragmentManager(), "PosterNoticeFragmentDialog"));
                return;
            }
        }
    }

    private void showInFront(Runnable show) {
        if (getSupportFragmentManager().isStateSaved()) {
            whenBack.add(show);
        } else {
            show.run();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        for (Runnable show : whenBack) {
            show.run();
        }
        whenBack.clear();
    }

    /** Type 1 asks for the course tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragment(SwitchFragmentEvent event) {
        if (event.getType() == 1) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The home head's SKU picker chose a SKU: it becomes the current one and the tabs are told. */
    @Subscribe
    public void onSkuChanged(SkuChangedEvent event) {
        AppConfig.setSkuId(this, event.getSku().getSkuId());
        ((CourseMainFragment) tabs.get(0)).updateCourseList(java.util.Collections.singletonList(event.getSku().getSkuId()));
        EventBus.getDefault().post(new SwitchSkuEvent());
    }

    private void addTab(String title, TabBaseFragment fragment) {
        tabs.add(fragment);
        tabLayout.addTab(tabLayout.newTab().setText(title), false);
        getSupportFragmentManager().beginTransaction().add(R.id.ssx_main_container, fragment).hide(fragment).commitNow();
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs.get(currentTab));
        }
        transaction.show(tabs.get(position)).commitNow();
        if (currentTab >= 0) {
            tabs.get(currentTab).onTabUnselected(currentTab);
        }
        currentTab = position;
        tabs.get(position).onTabSelected(position);
    }
}
