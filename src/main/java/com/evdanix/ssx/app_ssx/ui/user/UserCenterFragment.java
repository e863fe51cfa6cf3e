/*
 * Shows the signed-in user's centre tab: a profile header, counters, a book-coupon card, a
 * flash-sale card with a live countdown, a flipper of mail cards and an unlock banner. initView
 * looks up the views and fires the first loads through userInfoVM, so initViewModel must have run
 * before it. Later refreshes come from EventBus events, tab enter and exit, and onResume. Events
 * and clicks set enterType away from -1, and the next onResume or onTabEnter then redraws the user
 * state once and resets it. Two static fields are set from outside and read by updatePopupBanner:
 * the days until the exam and whether the popup was dismissed.
 */
package com.evdanix.ssx.app_ssx.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.duia.courses.utils.CoursePopupHelper;
import com.android.duia.courses.utils.PreferenceUtils;
import com.bumptech.glide.Glide;
import com.evdanix.account.AppConfig;
import com.evdanix.account.LoginState;
import com.evdanix.clockin.helper.ClockInHelper;
import com.evdanix.clockin.helper.ClockInHelperImpl;
import com.evdanix.duia_offline.ui.offlinecache.view.OfflineCacheActivity;
import com.evdanix.onlineconfig.core.OnlineConfigManager;
import com.evdanix.posters.ui.PosterBannerView;
import com.evdanix.qbank_transfer.QbankCallback;
import com.evdanix.qbank_transfer.QbankTransferHelper;
import com.evdanix.ssx.app_ssx.PageRouter;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher;
import com.evdanix.ssx.app_ssx.helper.QuestionNavigator;
import com.evdanix.ssx.app_ssx.helper.RouteNavigator;
import com.evdanix.ssx.app_ssx.helper.SsxNavigator;
import com.evdanix.ssx.app_ssx.net.SsxHttpManager;
import com.evdanix.ssx.app_ssx.ui.LogisticsDetailsActivity;
import com.evdanix.ssx.app_ssx.ui.dialog.HalfScreenBookNotifyFragment;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.ssx.app_ssx.ui.share.SSXShareActivity;
import com.evdanix.ssx.app_ssx.viewmodel.SSXBannerVM;
import com.evdanix.ssx.app_ssx.viewmodel.SSXUserInfoVM;
import com.evdanix.ssx.lib_common.BuildManager;
import com.evdanix.ssx.lib_common.ImageLoader;
import com.evdanix.ssx.lib_common.rx.ConsumerObserver;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.ssx.SsxConstants;
import com.evdanix.ssx.lib_common.ssx.event.BookCouponEvent;
import com.evdanix.ssx.lib_common.ssx.event.LoginEvent;
import com.evdanix.ssx.lib_common.ssx.event.SendCouponEvent;
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent;
import com.evdanix.ssx.lib_common.ssx.event.UserCenterRefreshEvent;
import com.evdanix.ssx.lib_common.ssx.bean.FlashBean;
import com.evdanix.ssx.lib_common.ssx.bean.InvitationBean;
import com.evdanix.ssx.lib_common.ssx.bean.KeTangHttpResult;
import com.evdanix.ssx.lib_common.ssx.bean.MaxBookCouponBean;
import com.evdanix.ssx.lib_common.ssx.bean.UserMail;
import com.evdanix.ssx.lib_common.ssx.bean.UserMailDataBean;
import com.evdanix.ssx.lib_common.ssx.bean.UserMailList;
import com.evdanix.ssx.lib_common.ssx.bean.UserQbankSubjectInfo;
import com.evdanix.ssx.lib_common.ui.base.TabBaseFragment;
import com.evdanix.ssx.lib_common.ui.widget.SsxScrollView;
import com.evdanix.ssx.lib_common.utils.CouponStateHolder;
import com.evdanix.ssx.lib_common.utils.DateFormatUtils;
import com.evdanix.ssx.lib_common.utils.DateUtils;
import com.evdanix.ssx.lib_common.utils.SsxSpUtils;
import com.evdanix.ssx.lib_common.utils.StringUtils;
import com.evdanix.ssx.lib_common.utils.image.ImageCacheHelper;
import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper;
import com.evdanix.ssx.robot_chat.BaseModel;
import com.evdanix.video.utils.VideoRecordHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import duia.duiaapp.login.core.model.UserInfoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.clientZfb.enums.SourceType;
import pay.freelogin.WapJumpUtils;

public class UserCenterFragment extends TabBaseFragment implements View.OnClickListener {

    /**
     * Supplies the invitation, user info, coupon and flash-sale requests; assigned in
     * initViewModel and used from initView onward, so it must be set first.
     */
    private SSXUserInfoVM userInfoVM;

    private SSXBannerVM bannerVM;

    private ConstraintLayout titleBar;
    private SsxScrollView scrollView;
    private TextView titleBarText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView subtitleText;

    /**
     * Counter texts in the plan block; each starts at "0" and is replaced when its own request or
     * lookup answers.
     */
    private TextView invitationNumText;
    private TextView videoNumText;
    private TextView subjectNumText;
    private View planLayout;

    /**
     * Coupon card and its texts; hidden until a coupon answer arrives, and hidden again on logout
     * or a failed request.
     */
    private View couponLayout;
    private TextView fiveDateText;
    private TextView fiveText;
    private TextView fiveDesText;

    /**
     * Found inside the inflated flash view, so these stay null until the first flash-sale answer
     * inflates the stub.
     */
    private TextView flashCountDownText;
    private TextView flashGoodsTypeText;
    private TextView flashSaveText;

    private TextView unlockCountDownText;

    /**
     * At most one countdown runs: showFlashSale cancels the old timer before making a new one, and
     * onDestroyView cancels it so no tick writes to views that are gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * The stub is inflated once on the first flash-sale answer; later answers reuse flashView,
     * guarded by flashInflated.
     */
    private ViewStub flashStub;
    private View flashView;

    /**
     * Holds one card per mail; it is emptied and hidden on tab exit and filled again on tab enter.
     */
    private ViewFlipper mailFlipper;
    private View unlockLayout;


    /**
     * Created once in initView and shown from onTabExit at most once per day for each user.
     */
    private HalfScreenBookNotifyFragment halfScreenNotifyFragment;

    //不为-1时，onResume或进入tab时刷新用户信息
    private int enterType = -1;


    /**
     * Shows the clock-in dialog from onResume and onTabEnter, only for logged-in users.
     */
    private ClockInHelper clockInHelper = new ClockInHelperImpl();

    /**
     * True between onTabEnter and onTabExit; onResume shows the clock-in dialog only while it is
     * true.
     */
    private boolean tabVisible = false;

    /**
     * Keeps flashStub.inflate() to one call, because a ViewStub that has been inflated no longer
     * sits in the layout.
     */
    private boolean flashInflated = false;

    /**
     * Static, so it is shared by every instance; above zero it fills the countdown text in
     * updatePopupBanner, otherwise a greeting is shown.
     */
    private static int daysUntilExam;

    //解锁体验弹框是否已关闭
    private static boolean popupDismissed;
    //banner
    protected PosterBannerView posterBanner;

    @Override
    public int getLayoutId() {
        // Layout whose ids all the lookups in initView rely on.
        return R.layout.ssx_user_center_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setImmersionBar();

        // Registered here and unregistered in onDestroyView, so the subscribers only run while
        // this view exists.
        EventBus.getDefault().register(this);

        // Each registered view sends its click to onClick, which picks the action by view id.
        LivingHelper.setClickListener(view.findViewById(R.id.ssx_user_set), this);

        titleBar = view.findViewById(R.id.status_title_bar);
        scrollView = view.findViewById(R.id.scrollView);
        nameText = view.findViewById(R.id.ssx_tv_name);
        titleBarText = view.findViewById(R.id.tv_title_bar);
        LivingHelper.setClickListener(nameText, this);
        subtitleText = view.findViewById(R.id.tv_user_subtitle);
        LivingHelper.setClickListener(subtitleText, this);

        avatarImage = view.findViewById(R.id.ssx_cv_avatar);
        LivingHelper.setClickListener(avatarImage, this);

        LivingHelper.setClickListener(view.findViewById(R.id.ssx_iv_arrow_right), this);

        planLayout = view.findViewById(R.id.ssx_cl_plan);
        invitationNumText = view.findViewById(R.id.ssx_tv_invitation_num);
        videoNumText = view.findViewById(R.id.ssx_tv_video_num);
        subjectNumText = view.findViewById(R.id.ssx_tv_subject_num);

        // App type 12 hides the subject counter together with its label and divider; every other
        // type sets them visible explicitly.
        if (BuildManager.getInstance().getAppType() == 12) {
            subjectNumText.setVisibility(View.GONE);
            view.findViewById(R.id.ssx_tv_subject).setVisibility(View.GONE);
            view.findViewById(R.id.ssx_plan_diver_2).setVisibility(View.GONE);
        } else {
            subjectNumText.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ssx_tv_subject).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ssx_plan_diver_2).setVisibility(View.VISIBLE);
        }

        // Only kept here; the flash card is inflated from it when a sale first arrives.
        flashStub = view.findViewById(R.id.vs_flash);


        LivingHelper.setClickListener(view.findViewById(R.id.ssx_tv_drawing_data), this);

        LivingHelper.setClickListener(view.findViewById(R.id.ssx_tv_ability_development), this);
        LivingHelper.setClickListener(view.findViewById(R.id.ssx_tv_recommend_friend), this);
        LivingHelper.setClickListener(view.findViewById(R.id.ssx_tv_footprint), this);

        mailFlipper = view.findViewById(R.id.vf_user_mail);


        unlockLayout = view.findViewById(R.id.ll_unlock);
        unlockCountDownText = view.findViewById(R.id.tv_unlock_count_down);

        fiveDateText = view.findViewById(R.id.ssx_tv_five_date);
        couponLayout = view.findViewById(R.id.cl_five_coupon);
        LivingHelper.setClickListener(view.findViewById(R.id.ssx_tv_five_use), this);
        LivingHelper.setClickListener(couponLayout, this);
        fiveText = view.findViewById(R.id.ssx_tv_five);
        fiveDesText = view.findViewById(R.id.ssx_tv_five_des);

        LivingHelper.setClickListener(view.findViewById(R.id.tv_course_cache), this);
        LivingHelper.setClickListener(view.findViewById(R.id.tv_question_record), this);
        LivingHelper.setClickListener(view.findViewById(R.id.tv_question_error), this);
        LivingHelper.setClickListener(view.findViewById(R.id.tv_question_collection), this);

        //缓存分享背景
        ImageCacheHelper.with(getActivity()).cacheImage(getActivity(), R.mipmap.ssx_share_bg_img);

        //初始化posterBanner
        posterBanner = view.findViewById(R.id.user_center_poster_banner);
        // These calls write into the views looked up above, so they must stay after the lookups.
        refreshUserState();
        loadPosterBanner();
        loadFlashSale();

        // Mails are only requested for a logged-in user; otherwise the flipper stays hidden.
        if (LivingHelper.isLogin()) {
            loadUserMails();
        } else {
            mailFlipper.setVisibility(View.GONE);
        }


        halfScreenNotifyFragment = new HalfScreenBookNotifyFragment();

        // The title bar fades in with scrolling: below 100 the alpha is t/100, so t = 40 gives
        // 0.4, and from 100 on it stays fully opaque.
        titleBar.setAlpha(0);
        scrollView.setOnScrollListener(new SsxScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (t < 100) {
                    titleBar.setAlpha(t / 100f);
                } else {
                    titleBar.setAlpha(1);
                }
            }
        });
    }

    private void loadPosterBanner() {
        // Called from initView, after a login event and after a SKU switch, so the posters follow
        // the current user and SKU.
        posterBanner.loadPosters("0", 2);
    }

    /**
     * Several branches set enterType so that the user state is redrawn on the way back, in
     * onResume.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ssx_user_set) {
            enterType = 2;
            MobclickAgent.onEvent(getActivity(), "ucshezhi");
            MobclickAgent.onEvent(getActivity(), "wd_sz");
            ARouter.getInstance().build("/ssx/user/SSXSettingActivity").navigation();
        } else if (id == R.id.ssx_cv_avatar
                || id == R.id.ssx_iv_arrow_right
                || id == R.id.ssx_tv_name
                || id == R.id.tv_user_subtitle) {
            enterType = 2;
            // The source tag depends on the tapped view and is passed to the login page; the name
            // text gets its own tag.
            String source = "";
            if (id == R.id.ssx_cv_avatar
                    || id == R.id.ssx_iv_arrow_right
                    || id == R.id.tv_user_subtitle) {
                MobclickAgent.onEvent(getActivity(), "sytouxian");
                source = "r_txzc_myregister";
            } else if (id == R.id.ssx_tv_name) {
                source = "r_wdzcwz_myregister";
            }
            if (LivingHelper.isLogin()) {
                if (id == R.id.tv_user_subtitle) {
                    MobclickAgent.onEvent(getActivity(), "wd_bjgrzl");
                }

                LivingHelper.openUserInfo(requireActivity());
            } else {
                enterType = 2;
                MobclickAgent.onEvent(getActivity(), "uczhuce");
                LivingHelper.toLogin(getContext(), SsxSpUtils.getSkuId(getContext()), "my_index", source);
            }
        } else if (id == R.id.ssx_tv_mini_letter) {
            // Only app types 35 and 49 open a mini program here; for other types the click does
            // nothing.
            if (BuildManager.getInstance().getAppType() == 35) {
                WxMiniProgramHelper.open(view.getContext(), "YOUR_WX_MINI_PROGRAM_ID", "pages/index/classify?type=14");
            } else if (BuildManager.getInstance().getAppType() == 49) {
                WxMiniProgramHelper.open(view.getContext(), "YOUR_WX_MINI_PROGRAM_ID", "pages/index/classify?type=10");
            }
        } else if (id == R.id.ssx_tv_drawing_data) {
            MobclickAgent.onEvent(getActivity(), "ucziliao");
            MobclickAgent.onEvent(getActivity(), "wd_zllq_icon");
            PageRouter.open(getContext(), "my_index", "c_grzxlqzlzx_myconsult", SsxConstants.CONSULT_TYPE, "c_grzxlqzlzx_myconsult");
        } else if (R.id.ssx_tv_ability_development == id) {
            MobclickAgent.onEvent(getActivity(), "ucnengli");
            MobclickAgent.onEvent(getActivity(), "wd_nlts_icon");
            int appType = BuildManager.getInstance().getAppType();
            // The listed app types open in-app route 14; all others open a mini program instead.
            if (appType == 2
                    || appType == 3
                    || appType == 8
                    || appType == 13
                    || appType == 44
                    || appType == 16
                    || appType == 17) {
                RouteNavigator.navigate(getContext(), 14);
            } else {
                WxMiniProgramHelper.open(getContext(), "YOUR_WX_ABILITY_MINI_PROGRAM_ID", "pages/index/classify");
            }
        } else if (R.id.ssx_tv_recommend_friend == id) {
            MobclickAgent.onEvent(getActivity(), "uctuijian");
            MobclickAgent.onEvent(getActivity(), "wd_tjhy_icon");
            startActivity(new Intent(getActivity(), SSXShareActivity.class));
            // Called right after startActivity so that the new screen slides in from the bottom.
            getActivity().overridePendingTransition(R.anim.ssx_bottom_in, R.anim.ssx_bottom_silent);
        } else if (R.id.ssx_tv_five_use == id || R.id.cl_five_coupon == id) {
            MobclickAgent.onEvent(getActivity(), "wd_tsyhq");
            // Marks the stored coupon for this SKU as read, so that showLoggedInState no longer
            // reposts BookCouponEvent(-1) for the same coupon id, then opens the book shop.
            MaxBookCouponBean bookCouponBean =
                    SsxSpUtils.getBookCoupon(getContext(), "" + SsxSpUtils.getSkuId(getActivity()));
            bookCouponBean.isUread = true;
            SsxSpUtils.saveBookCoupon(getContext(), "" + SsxSpUtils.getSkuId(getActivity()), bookCouponBean);
            CouponStateHolder.getInstance().bookShopVisited = true;
            WapJumpUtils.jumpToBookShop(getActivity(), "" + SsxSpUtils.getSkuId(getActivity()), 1, "my_index");
            EventBus.getDefault().post(new BookCouponEvent(1));
        } else if (R.id.ssx_tv_footprint == id) {
            MobclickAgent.onEvent(getActivity(), "wd_wdzj_icon");
            // 3 is not -1, so the user state is redrawn when the footprint page returns.
            enterType = 3;
            ARouter.getInstance().build("/ssx/user/SSXFootprintActivity").navigation();
        } else if (R.id.tv_course_cache == id) {
            // Offline cache needs a login; logged-out users go to login and nothing else happens.
            if (!LivingHelper.isLogin()) {
                LivingHelper.toLogin(requireContext(), SsxSpUtils.getSkuId(requireContext()), "my_index", "r_txzc_myregister");
                return;
            }

            MobclickAgent.onEvent(getActivity(), "wd_kchc_icon");
            MobclickAgent.onEvent(requireContext(), "uchuancun");
            Intent intent = new Intent(requireContext(), OfflineCacheActivity.class);
            requireContext().startActivity(intent);

        } else if (R.id.tv_question_record == id) {//试题记录
            MobclickAgent.onEvent(getActivity(), "wd_ctjl_icon");
            QuestionNavigator.openRecord(requireContext());

        } else if (R.id.tv_question_error == id) {//错题本
            MobclickAgent.onEvent(getActivity(), "wd_ctj_icon");
            QuestionNavigator.openWrongBook(requireContext());

        } else if (R.id.tv_question_collection == id) {//收藏本
            MobclickAgent.onEvent(getActivity(), "wd_xtsc_icon");
            QuestionNavigator.openCollection(requireContext());
        }
    }

    /**
     * Picks the header by login state; logging out also posts BookCouponEvent(1) so other
     * subscribers drop their coupon display.
     */
    private void refreshUserState() {
        if (LivingHelper.isLogin()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
            //清除卡劵信息
            EventBus.getDefault().post(new BookCouponEvent(1));
        }
    }

    /**
     * Undoes the registration made in initView and stops the flash timer, whose onFinish would
     * otherwise start a reload.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Type 1 is treated as login and type 2 as logout; any other type only reloads the banner and
     * marks the state for redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        enterType = 0;
        //重新请求banner
        loadPosterBanner();
        // After a login the header, the coupon and the subject count are reloaded for the new
        // user.
        if (1 == event.getType()) {
            showLoggedInState();
            LivingHelper.onLoginSuccess(getContext());
            loadQbankSubjectCount();

        } else if (2 == event.getType()) {
            showLoggedOutState();
            LivingHelper.onLogout(getContext());
        }
    }

    /**
     * A SKU switch reloads the banner and the flash sale for the new SKU, and enterType = 0 makes
     * the next resume or tab enter redraw the coupon and counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchSkuEvent(SwitchSkuEvent event) {
        enterType = 0;
        //重新请求banner
        loadPosterBanner();

        loadFlashSale();
    }

    /**
     * Rechecks the unlock banner, for example after the exam days or the dismissed flag were
     * changed through the static setters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCenterRefreshEvent(UserCenterRefreshEvent event) {
        updatePopupBanner();
    }

    /**
     * Only marks the user state for a redraw on the next resume or tab enter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendCoupon(SendCouponEvent event) {
        enterType = 0;
    }

    /**
     * Redraws the user state once per flag set, then resets the flag so that later resumes skip
     * the requests.
     */
    @Override
    public void onResume() {
        Log.d("onResume", "enterType = " + enterType);
        super.onResume();
        if (enterType != -1) {
            refreshUserState();
            enterType = -1;
        }
        if (tabVisible && LivingHelper.isLogin()) {
            clockInHelper.showClockInDialog(getChildFragmentManager());
        }

        // Runs on every resume, because the banner depends on login, online config and unlock
        // state, any of which can change while away.
        updatePopupBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause", "2");
    }

    /**
     * Resets every counter to "0", shows the default avatar and hides the coupon card, leaving
     * nothing from the previous user.
     */
    private void showLoggedOutState() {
        nameText.setVisibility(View.VISIBLE);
        nameText.setText("欢迎来到随身学");
        titleBarText.setText("欢迎来到随身学");
        subtitleText.setText("点击登陆 更多精彩");
        planLayout.setVisibility(View.VISIBLE);
        avatarImage.setImageResource(R.drawable.ssx_user_avatar_default);
        couponLayout.setVisibility(View.GONE);

        videoNumText.setText("0");
        invitationNumText.setText("0");
        subjectNumText.setText("0");
    }

    /**
     * Starts three requests that update separate views, so their answers can arrive in any order;
     * the video count comes from local records.
     */
    private void showLoggedInState() {
        nameText.setVisibility(View.VISIBLE);
        subtitleText.setText("编辑个人资料");
        planLayout.setVisibility(View.VISIBLE);
        videoNumText.setText("0");
        invitationNumText.setText("0");
        userInfoVM.getInvitation(LivingHelper.getUserId())
                .subscribe(new ConsumerObserver<>(new Consumer<InvitationBean>() {
                    @Override
                    public void accept(InvitationBean invitationBean) throws Exception {
                        invitationNumText.setText(String.valueOf(invitationBean.getViewNum()));
                    }
                }));
        userInfoVM.getUserInfo()
                .subscribe(new ConsumerObserver<>(new Consumer<UserInfoEntity>() {
                    @Override
                    public void accept(UserInfoEntity infoEntity) throws Exception {
                        nameText.setText(infoEntity.getUsername());
                        titleBarText.setText(infoEntity.getUsername());
                        ImageLoader.with(UserCenterFragment.this)
                                .load(StringUtils.toFullUrl(infoEntity.getPicUrl()))
                                .placeholder(R.drawable.ssx_user_avatar_default)
                                .into(avatarImage);
                    }
                }));

        int videoCount = VideoRecordHelper.getInstance().getVideoCount();
        videoNumText.setText(String.valueOf(videoCount));

        // Hidden until the coupon answer arrives; an error hides it again and posts
        // BookCouponEvent(1).
        couponLayout.setVisibility(View.GONE);
        userInfoVM.getMaxBookCoupon(LivingHelper.getUserId(), SsxSpUtils.getSkuId(getActivity()), BuildManager.getInstance().getAppType())
                .subscribe(new ConsumerObserver<>(new Consumer<MaxBookCouponBean>() {
                    @Override
                    public void accept(MaxBookCouponBean bookCouponBean) throws Exception {
                        fiveDesText.setText(bookCouponBean.name);
                        fiveText.setText(bookCouponBean.discount);

                        couponLayout.setVisibility(View.VISIBLE);
                        fiveDateText.setText("(" + DateFormatUtils.format(bookCouponBean.startDate, "yyyy.MM.dd") + "-"
                                + DateFormatUtils.format(bookCouponBean.endDate, "yyyy.MM.dd") + ")");

                        //判断服务器返回的信息本地是否存储过，如果没有存储过则存储并发送事件
                        MaxBookCouponBean maxBookCouponBean =
                                SsxSpUtils.getBookCoupon(getContext(), "" + SsxSpUtils.getSkuId(getActivity()));
                        // Saves and announces the coupon when nothing is stored yet, or when the
                        // same id is stored but unread; a stored coupon already marked read is
                        // left as it is.
                        if (maxBookCouponBean == null || (maxBookCouponBean.id == bookCouponBean.id && !maxBookCouponBean.isUread)) {
                            SsxSpUtils.saveBookCoupon(getContext(), "" + SsxSpUtils.getSkuId(getActivity()), bookCouponBean);
                            EventBus.getDefault().post(new BookCouponEvent(-1));
                        }
                        // Runs on every coupon answer, whatever the stored coupon's state.
                        LivingHelper.saveCouponInfo(getContext(), bookCouponBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        couponLayout.setVisibility(View.GONE);
                        EventBus.getDefault().post(new BookCouponEvent(1));
                    }
                }));
    }

    /**
     * The first answer inflates the stub and later answers reuse flashView. A failed request hides
     * the stub, and since ViewStub.setVisibility reaches the inflated view after inflation, this
     * hides the card too.
     */
    private void loadFlashSale() {
        userInfoVM.getFlashSale(SsxSpUtils.getSkuId(getActivity()))
                .subscribe(new ConsumerObserver<>(new Consumer<FlashBean>() {
                    @Override
                    public void accept(FlashBean flashBean) throws Exception {
                        try {
                            if (!flashInflated) {
                                flashInflated = true;
                                flashView = flashStub.inflate();
                            }
                            flashCountDownText = flashView.findViewById(R.id.ssx_tv_flash_count_down);
                            flashGoodsTypeText = flashView.findViewById(R.id.ssx_tv_flash_goods_type);
                            flashSaveText = flashView.findViewById(R.id.ssx_tv_flash_save);
                            // A failed load may have hidden the card.
                            flashView.setVisibility(View.VISIBLE);
                            showFlashSale(flashBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flashStub.setVisibility(View.VISIBLE);
                            showFlashSale(flashBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        flashStub.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * comType 4 and 6 set the goods label; any other value leaves the previous text in place.
     */
    private void showFlashSale(FlashBean flash) {

        if (flash.comType == 4) {
            flashGoodsTypeText.setText("图书");
        } else if (flash.comType == 6) {
            flashGoodsTypeText.setText("直播课");
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("帮你省");
        spannableStringBuilder.append(String.valueOf(flash.economyMoney));
        spannableStringBuilder.append("元");
        // The colour covers only the amount. For economyMoney 25 the text is 6 chars long, so the
        // span runs from 6 - 2 - 1 = 3 to 6 - 1 = 5, which covers "25" and leaves the final unit
        // char uncoloured.
        spannableStringBuilder
                .setSpan(new ForegroundColorSpan(Color.parseColor("#FF564E")),
                        spannableStringBuilder.length() - String.valueOf(flash.economyMoney).length() - 1,
                        spannableStringBuilder.length() - 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        flashSaveText.setText(spannableStringBuilder);


        // Replaced on every call, so a click always opens the goods detail of the latest sale.
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Personal_center_flash_sale");
                MobclickAgent.onEvent(getActivity(), "wd_xsqg");

                PageRouter.openGoodsDetail(getActivity(), flash.id + "", SourceType.other);
            }
        });

        long end = flash.panicEndDate;
        long start = System.currentTimeMillis();
        //避免多个倒计时同时运行
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down the milliseconds left until panicEndDate and ticks once per second.
        countDownTimer = new CountDownTimer(end - start, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Days are folded into hours. 90,061,000 ms gives day 1, hour 1, minute 1, second
                // 1, shown as "25:01:01"; values under 10 get a leading zero.
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hourTemp = millisUntilFinished - day * (24 * 60 * 60 * 1000);
                long hour = hourTemp / (60 * 60 * 1000);
                long minTemp = hourTemp - hour * (60 * 60 * 1000);
                long minute = minTemp / (60 * 1000);
                long secondTemp = minTemp - minute * (60 * 1000);
                long second = secondTemp / 1000;

                String endTime = ((day * 24 + hour) < 10 ? ("0" + (day * 24 + hour)) : ("" + (day * 24 + hour))) + ":" +

                        (minute < 10 ? ("0" + minute) : ("" + minute)) + ":" +

                        (second < 10 ? ("0" + second) : ("" + second));
                flashCountDownText.setText("距结束 " + endTime);
            }

            @Override
            public void onFinish() {
                // Reloading on finish fetches the next sale, which may start a fresh timer.
                loadFlashSale();
            }
        };
        // A sale already over by the device clock shows zero and is not asked for again (its
        // finish would reload the same sale at once, over and over).
        if (end > start) {
            countDownTimer.start();
        } else {
            flashCountDownText.setText("距结束 00:00:00");
        }
    }

    @Override
    public void initViewModel() {
        // Both view models are scoped to this fragment, so they last as long as it does.
        userInfoVM = ViewModelProviders.of(this).get(SSXUserInfoVM.class);
        bannerVM = ViewModelProviders.of(this).get(SSXBannerVM.class);
    }


    @Override
    public void onTabExit(int position) {
        Log.e("on Tab user", "onExit");
        tabVisible = false;

        // The key joins today's date, a book marker and the user id, so the popup shows at most
        // once per day for each user.
        String key = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd") + "-Book-" + LivingHelper.getUserId();
        int tabPosition = 0;
        // Outside SSXMainActivity the position stays 0, which lets the popup through.
        if (getActivity() instanceof SSXMainActivity) {
            tabPosition = ((SSXMainActivity) getActivity()).tabLayout.getSelectedTabPosition();
        }

        if (!PreferenceUtils.getBoolean(requireContext(), key) && LivingHelper.isLogin() && tabPosition == 0) {
            MobclickAgent.onEvent(getActivity(), "Book_he_pop_up_pv");
            halfScreenNotifyFragment.loadAndShow(requireContext(), getChildFragmentManager(), HalfScreenBookNotifyFragment.class.getName());
            PreferenceUtils.putBoolean(requireContext(), key, true);
        }


        // The flipper is emptied when the tab is left; the list is loaded again on tab enter.
        if (LivingHelper.isLogin() && mailFlipper != null) {
            mailFlipper.setAutoStart(false);
            mailFlipper.stopFlipping();
            mailFlipper.removeAllViews();
            mailFlipper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabEnter(int position) {
        // The status bar style is applied again because another tab may have changed it.
        setImmersionBar();
        tabVisible = true;
        Log.e("on Tab user", "onEnter");
        // Does the same deferred redraw as onResume, for tab switches that do not resume the
        // fragment.
        if (enterType != -1) {
            refreshUserState();
            enterType = -1;
        }
        // Every enter reloads the subject count and the mails, refilling the flipper that
        // onTabExit emptied.
        if (LivingHelper.isLogin()) {
            clockInHelper.showClockInDialog(getFragmentManager());
            loadQbankSubjectCount();
            loadUserMails();
        } else {
            mailFlipper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReenter(int position) {
        // Entering the tab again while it is already shown does nothing beyond logging.
        Log.e("on Tab user", "onReenter");
    }

    private void updatePopupBanner() {
        String configValue = OnlineConfigManager.getInstance().getConfig(requireContext(), "Pop_up12_banner");
        // Any one of these conditions hides the banner. This branch also clears popupDismissed, so
        // a dismissal hides the banner for one check only.
        if (!LivingHelper.isUnlockBannerEnabled(requireContext()) || "false".equals(configValue) || !LivingHelper.isLogin() || popupDismissed) {
            popupDismissed = false;
            unlockLayout.setVisibility(View.GONE);
            return;
        }
        // When needUnlockCheck holds, the state is queried at most once: after unlockChecked is
        // set, the banner is simply hidden.
        if (LivingHelper.needUnlockCheck(getContext())) {
            if (LivingHelper.unlockChecked) {//请求过不再请求
                unlockLayout.setVisibility(View.GONE);
            } else {//联网获取解锁状态
                queryPopupState();
            }
        } else {
            queryPopupState();
        }
        // The text is set whatever the visibility; whether the banner shows is decided by the
        // answer to queryPopupState.
        String text;
        if (daysUntilExam > 0) {
            text = String.format(Locale.CHINA, "距离考试还有 %1$d 天", daysUntilExam);
        } else {
            text = "祝你逢考必过！";
        }
        unlockCountDownText.setText(text);
        //点击解锁
        unlockLayout.setOnClickListener(v -> onPopupClick(v));
    }

    /**
     * 解锁体验对弹框  点击事件
     */
    private void onPopupClick(View view) {
        // Setting unlockChecked here makes later updatePopupBanner calls hide the banner without
        // another query.
        MobclickAgent.onEvent(getContext(), "Pop_up12_banner");
        SsxNavigator.openUnlockPage(requireActivity(), 1);
        if (LivingHelper.needUnlockCheck(requireContext())) {
            LivingHelper.unlockChecked = true;
            MiniProgramLauncher.Companion.reportUnlock(requireContext());
        }
    }

    /**
     * 获取体验弹框的解锁状态
     */
    private void queryPopupState() {
        MiniProgramLauncher.Companion.queryUnlockState(requireContext())
                .subscribe(new Consumer<BaseModel<Boolean>>() {
                    @Override
                    public void accept(BaseModel<Boolean> booleanBaseModel) throws Exception {
                        // Only code 200 together with a true data value hides the banner; any
                        // other answer, or an error, shows it.
                        if (booleanBaseModel.getCode() == 200 && booleanBaseModel.getData()) {
                            unlockLayout.setVisibility(View.GONE);
                            if (LivingHelper.needUnlockCheck(getContext())) {
                                LivingHelper.unlockChecked = true;
                            }
                        } else {
                            unlockLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        unlockLayout.setVisibility(View.VISIBLE);
                    }
                })
                .isDisposed();
    }

    private void loadQbankSubjectCount() {
        // The subject count needs both the user id and that user's key from AppConfig.
        long id = AppConfig.getUserId(getContext());
        QbankTransferHelper.getUserInfoOnLine(id, AppConfig.getUserKey(getContext(), id), new QbankCallback<String>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String data) {
                // The JSON answer is parsed into UserQbankSubjectInfo, and its count of done
                // questions becomes the subject counter.
                Gson gson = new Gson().newBuilder().create();
                UserQbankSubjectInfo subjectInfo = gson.fromJson(data, new TypeToken<UserQbankSubjectInfo>() {
                }.getType());
                subjectNumText.setText(String.valueOf(subjectInfo.getDoTitleCount()));
            }
        });
    }

    /**
     * When the fragment is shown again, the status bar is restyled and, for a logged-in user, the
     * course popup helper decides whether to show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setImmersionBar();
        if (!hidden && LivingHelper.isLogin()) {
            CoursePopupHelper.Companion.showIfNeeded(requireActivity());
        }
    }

    private void setImmersionBar() {
        // Dark status bar icons over a transparent status bar colour resource.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor(R.color.transenter).init();
    }

    private void loadUserMails() {
        // The mails are asked for by SKU and user id, page 1; the request runs on the io scheduler
        // and its answer is handled on the main thread.
        long skuid = LoginState.getSkuId();
        long userId = AppConfig.getUserId(getContext());
        SsxHttpManager.getInstance().getService().getUserMails(skuid, (int) userId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(KeTangHttpResult::getResInfo)
                .subscribe(this::showUserMails, UserCenterFragment::ignoreError)
                .isDisposed();
    }

    /**
     * Puts one card per mail in the flipper, in place of the cards of an earlier answer (the view's
     * creation and the tab's enter both load the mails). A null or empty list leaves the flipper's
     * visibility and children unchanged.
     */
    private void showUserMails(UserMail userMail) throws Exception {
        List<UserMailList> lists = userMail.getMailList();

        if (lists != null && lists.size() != 0) {
            mailFlipper.setVisibility(View.VISIBLE);
            mailFlipper.removeAllViews();
            for (UserMailList list : lists) {
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.ssx_user_center_mail, null);

                ImageView coverView = view.findViewById(R.id.iv_icon);

                TextView stateView = view.findViewById(R.id.tv_state);
                TextView timeView = view.findViewById(R.id.tv_time);
                TextView contentView = view.findViewById(R.id.tv_content);

                view.setOnClickListener(v -> onMailClicked(list, v));

                Glide.with(coverView).load(StringUtils.toFullUrl(list.getCoverUrl())).into(coverView);
                stateView.setText(list.getStatus());

                // Only the first data entry is shown. Its time is parsed from "yyyy/MM/dd
                // HH:mm:ss" and shown as "MM-dd HH:mm"; without data both texts are cleared.
                if (list.getData() != null && list.getData().size() != 0) {
                    UserMailDataBean dataBean = list.getData().get(0);

                    long time = DateUtils.parseTime(dataBean.getTime(), "yyyy/MM/dd HH:mm:ss");
                    String timeStr = DateFormatUtils.format(time, "MM-dd HH:mm");
                    timeView.setText(timeStr);

                    contentView.setText(dataBean.getContext());
                } else {
                    timeView.setText(null);
                    contentView.setText(null);
                }

                mailFlipper.addView(view);
            }

            // Flipping starts only with two or more cards; a single card stays still.
            if (lists.size() > 1) {
                mailFlipper.setAutoStart(true);
                mailFlipper.startFlipping();
            }
        }
    }

    /**
     * Opens the logistics details for the tapped mail and records an analytics event.
     */
    private void onMailClicked(UserMailList mail, View view) {
        MobclickAgent.onEvent(requireContext(), "wd_wl_card");
        LogisticsDetailsActivity.Companion.start(requireContext(), mail);
    }

    /**
     * Receives mail loading errors and does nothing with them.
     */
    private static void ignoreError(Throwable t) throws Exception {

    }


    /**
     * Static and shared by all instances; takes effect on the next updatePopupBanner.
     */
    public static void setDaysUntilExam(int daysUntilExam) {
        UserCenterFragment.daysUntilExam = daysUntilExam;
    }

    /**
     * Setting true makes the next updatePopupBanner hide the banner, and that call sets the flag
     * back to false.
     */
    public static void setPopupDismissed(boolean popupDismissed) {
        UserCenterFragment.popupDismissed = popupDismissed;
    }
}
