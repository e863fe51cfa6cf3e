package com.evdanix.ssx.app_ssx.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdanix.config.AppConfig;
import com.evdanix.ssx.app_ssx.R;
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

/**
 * The app's start: hosts the tab fragments in R.id.ssx_main_container and tells them of each tab
 * change once tabLayout's selection has moved.
 */
public class SSXMainActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    private final List<TabBaseFragment> tabs = new ArrayList<>();
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
