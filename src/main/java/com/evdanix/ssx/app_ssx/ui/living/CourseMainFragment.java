/*
 * Hosts the shared course list as a child CoursesMainFragment, which is added to the parent
 * fragment manager under TAG and forwards refreshes to it on login, payment finish and unhide. It
 * listens on EventBus from onCreate to onDestroy and on a local broadcast receiver while its view
 * exists. Selecting the tab can show one of two half-screen popups, each at most once per day per
 * user. A SwitchFragmentEvent of type 1 moves the course list to a position: the sticky path
 * stores it for onCreate, and the plain path switches straight away.
 */
package com.evdanix.ssx.app_ssx.ui.living;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.duia.courses.ui.CoursesMainFragment;
import com.android.duia.courses.ui.HalfScreenNotifyFragment;
import com.android.duia.courses.utils.PreferenceUtils;
import com.evdanix.account.LoginState;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.receiver.SSXCourseReceiver;
import com.evdanix.ssx.app_ssx.ui.dialog.HalfScreenBookNotifyFragment;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.ssx.lib_common.ssx.event.LivingEvent;
import com.evdanix.ssx.lib_common.ssx.event.LoginEvent;
import com.evdanix.ssx.lib_common.ssx.event.SwitchFragmentEvent;
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment;
import com.evdanix.ssx.lib_common.utils.DateFormatUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.webview.FinishPayWebEvent;

public class CourseMainFragment extends TabBaseFragment{
    private CoursesMainFragment coursesMainFragment;
    /**
     * One receiver instance, registered in initView and unregistered in onDestroyView, so the pair
     * must stay balanced across view recreation.
     */
    private final SSXCourseReceiver courseReceiver = new SSXCourseReceiver();

    /**
     * The tag lets onCreate find a course fragment the manager already holds, so a recreated host
     * reuses it instead of adding a second one.
     */
    final String TAG="SSX_COURSE";
    @Override
    public int getLayoutId() {
        return R.layout.ssx_living_fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setupImmersionBar();
        IntentFilter filter = new IntentFilter();
        for (String action : SSXCourseReceiver.ACTIONS) filter.addAction(action);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(courseReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so requireContext still has a context to resolve.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(courseReceiver);
        super.onDestroyView();
    }

    private HalfScreenNotifyFragment halfScreenNotifyFragment;
    private HalfScreenBookNotifyFragment halfScreenBookNotifyFragment;

    @Override
    public void onTabSelected(int position) {
        coursesMainFragment.onTabShown();
        // Stays 0 when the host is not SSXMainActivity, so the tab-0 checks below still pass.
        int currentTabPosition =0;
        /*
         * 半屏弹框和"书"课弹框，按日期和用户记录，每天只弹一次
         * */
        String key = DateFormatUtils.format(System.currentTimeMillis(),"yyyy-MM-dd")+"-Special-"+ LoginState.getUserId();
        // Keys are today's date plus a marker plus the user id, so a new day or another user gets
        // a fresh, unset flag.
        String bookKey = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")+"-Book-"+ LoginState.getUserId();
        if(getActivity() instanceof SSXMainActivity){
            currentTabPosition = ((SSXMainActivity) getActivity()).tabLayout.getSelectedTabPosition();
        }
        // The special popup wins when both could show: on the first selection of a day it shows
        // and sets key, and on a later selection that day key is set, so the book branch may run
        // instead. Each flag is written right after its popup so it fires once per key.
        if(!PreferenceUtils.getBoolean(requireContext(), key) && LoginState.isLogin()&&currentTabPosition==0
                && !HalfScreenNotifyFragment.Companion.getSuggestData().isEmpty()) {
            halfScreenNotifyFragment.show(getChildFragmentManager(), HalfScreenNotifyFragment.class.getName());
            PreferenceUtils.putBoolean(requireContext(), key, true);
        }else if(!PreferenceUtils.getBoolean(requireContext(), bookKey) && LoginState.isLogin()&&currentTabPosition==0){
            MobclickAgent.onEvent(getActivity(),"Book_he_pop_up_pv");
            halfScreenBookNotifyFragment.loadAndShow(requireContext(), getChildFragmentManager(), HalfScreenBookNotifyFragment.class.getName());
            PreferenceUtils.putBoolean(requireContext(), bookKey, true);
        }

    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
        setupImmersionBar();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering delivers any pending sticky SwitchFragmentEvent at once, so
        // onSwitchFragmentSticky can set targetPosition before the check below reads it.
        EventBus.getDefault().register(this);
        halfScreenNotifyFragment = new HalfScreenNotifyFragment();
        halfScreenBookNotifyFragment = new HalfScreenBookNotifyFragment();

        coursesMainFragment = (CoursesMainFragment) getParentFragmentManager().findFragmentByTag(TAG);
        if (coursesMainFragment == null) {
            // These static settings are applied only when a new course fragment is built, not when
            // an existing one is reused.
            CoursesMainFragment.CoursesMainFragmentHelper.setPrimaryType(1);
            CoursesMainFragment.CoursesMainFragmentHelper.setSecondaryType(2);
            CoursesMainFragment.CoursesMainFragmentHelper.setTertiaryType(3);
            CoursesMainFragment.CoursesMainFragmentHelper.setTabSwitchEnabled(true);
            coursesMainFragment = new CoursesMainFragment();
        }
        if (targetPosition >= 0) {
            coursesMainFragment.switchToPosition(targetPosition);
        }
        getParentFragmentManager().beginTransaction().hide(coursesMainFragment);
        //添加课程 Fragment 到容器中
        if (!coursesMainFragment.isAdded()) {
            getParentFragmentManager().beginTransaction().add(R.id.ssx_fl_courses_main, coursesMainFragment, TAG).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {
        coursesMainFragment.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  livingEvent(LivingEvent livingEvent){

    }
    /**
     * -1 means no pending position; onCreate only applies values of 0 or more.
     */
    private int targetPosition=-1;
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onSwitchFragmentSticky(SwitchFragmentEvent switchFragmentEvent) {
        if(switchFragmentEvent.getType()==1){
            if(halfScreenNotifyFragment !=null&& halfScreenNotifyFragment.isVisible()){
                halfScreenNotifyFragment.dismiss();
            }
            targetPosition=switchFragmentEvent.getPosition();
        }

        // Removing the sticky event keeps a later registration from replaying the same switch.
        EventBus.getDefault().removeStickyEvent(switchFragmentEvent);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragment(SwitchFragmentEvent switchFragmentEvent) {
        if(switchFragmentEvent.getType()==1){

            if(halfScreenNotifyFragment !=null&& halfScreenNotifyFragment.isVisible()){
                halfScreenNotifyFragment.dismiss();
            }
            // Posting to the main looper runs the switch on a later loop pass, after the current
            // event dispatch returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    coursesMainFragment.switchToPosition(switchFragmentEvent.getPosition());
                }
            });
        }
        EventBus.getDefault().removeStickyEvent(switchFragmentEvent);
    }
    /**
     * targetPosition is read only in onCreate, so this takes effect only when called before that.
     */
    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }
    public void updateCourseList( List<Integer> courseSkuListWithLivings) {
        coursesMainFragment.updateCourseSkus(courseSkuListWithLivings);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes every time the fragment becomes visible again, not when it is hidden.
        if(!hidden){
            coursesMainFragment.refresh();
        }
    }
    /**
     * With no thread mode given, EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onPayFinished(FinishPayWebEvent event) {
        coursesMainFragment.refreshAfterPay();
    }

    private void setupImmersionBar() {
        // Dark status-bar icons over a transparent-style bar; onTabReselected reapplies this
        // because another tab may have changed the bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transenter)
                .init();
    }
}
