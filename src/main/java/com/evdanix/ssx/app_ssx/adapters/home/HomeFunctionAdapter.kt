/*
 * A RecyclerView adapter for the home screen's grid of function tiles, each described by a
 * FunctionEntry with an icon, a title and a numeric type. Every holder sizes itself so that five
 * tiles fit across the screen. Every bind receives the same shared FunCenterBean. bindData first
 * uses the type to pick a status badge, then installs a click listener that switches on the same
 * type. The listener sends analytics and then opens a screen, posts EventBus events, or opens a
 * mock-exam flow. Which of these happens depends on the FunCenterBean configuration and on login
 * or VIP state.
 */
package com.evdanix.ssx.app_ssx.adapters.home

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.duiba.luntan.forumhome.ForumHomeActivity
import com.evdanix.mock.MockHelper
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher
import com.evdanix.ssx.app_ssx.ui.home.SSXPthActivity
import com.evdanix.ssx.app_ssx.ui.home.SSXRecruitActivity
import com.evdanix.ssx.app_ssx.ui.user.FunctionEntry
import com.evdanix.ssx.app_ssx.ui.video.VideoListActivity
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.bean.FunCenterBean
import com.evdanix.ssx.lib_common.ssx.event.LiveStartEvent
import com.evdanix.ssx.lib_common.ssx.event.SwitchFragmentEvent
import com.evdanix.ssx.lib_common.utils.SsxPrefUtils
import com.evdanix.tool_core.utils.ListUtils
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

class HomeFunctionAdapter(list :List<FunctionEntry>, data: FunCenterBean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<FunctionEntry>   = list
    /**
     * This field is nullable even though the constructor argument is not, and bindData checks it
     * for null before reading it.
     */
    private var funCenter: FunCenterBean? = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ssx_home_functions_item, parent, false)
        return HomeFunctionsHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? HomeFunctionsHolder)?.bindData(items[position], funCenter)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class HomeFunctionsHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val iconView     = itemView.findViewById<ImageView>(R.id.ssx_iv_home_fun_icon)
        private val titleView    = itemView.findViewById<TextView>(R.id.ssx_tv_home_fun)
        private val stateView    = itemView.findViewById<TextView>(R.id.ssx_home_fun_tv_state)

        init {
            val lp = itemView.layoutParams
            // Width is the screen width minus 16dp on each side, divided by five using integer
            // division. For example, a 1080px screen with dp2px(16F) of 48 gives (1080 - 96) / 5 =
            // 196px.
            lp.width = (ListUtils.getScreenWidth() - ListUtils.dp2px(16F) * 2) / 5
            lp.height = ListUtils.dp2px(80F)
            itemView.layoutParams = lp
        }

        fun bindData(entry: FunctionEntry, funCenter: FunCenterBean?) {
            iconView.setImageResource(entry.iconRes)
            titleView.text = entry.title

            // Type 101 shows an animated badge, type 102 shows a static "free" badge, and every
            // other type hides the badge.
            when (entry.type) {
                101         -> {// 公开课
                    stateView.visibility = View.VISIBLE
                    // A new AnimatorSet is inflated and started on the badge for every bind of a
                    // type-101 tile.
                    val animator: AnimatorSet = AnimatorInflater.loadAnimator(itemView.context, R.animator.ani_ssx_home_living_shaking_zoom) as AnimatorSet
                    animator.setTarget(stateView)
                    animator.start()
                    if (funCenter != null) {
                        // A states value of 1 shows the live badge; any other value, or a missing
                        // liveCourseEntrance, shows the "hot" badge.
                        funCenter.liveCourseEntrance?.let{
                            if (it.states == 1) {// 直播中
                                stateView.setBackgroundResource(R.drawable.ssx_ic_home_fun_tag_living)
                                stateView.text = "直播中"
                            } else {
                                stateView.setBackgroundResource(R.drawable.ssx_ic_home_fun_tag)
                                stateView.text = "热门"
                            }
                        } ?: run {
                            stateView.setBackgroundResource(R.drawable.ssx_ic_home_fun_tag)
                            stateView.text = "热门"
                        }
                    }
                }
                102         -> {// 视频课
                    stateView.visibility = View.VISIBLE
                    stateView.setBackgroundResource(R.drawable.ssx_ic_home_fun_tag)
                    stateView.text = "免费"
                }
                else        -> {
                    stateView.visibility = View.GONE
                }
            }

            // Each bind replaces the previous listener, so a click always acts on the entry and
            // funCenter from the latest bind. Types that have no branch do nothing on click, not
            // even send analytics.
            LivingHelper.setSafeClickListener(itemView, View.OnClickListener {
                when (entry.type) {
                    101         -> {// 公开课
                        MobclickAgent.onEvent(itemView.context, "sy_gkk_icon")
                        funCenter?.run {
                            this.liveCourseEntrance?.let {
                                if (it.states == 1) {// 直播中
                                    // LiveStartEvent is posted immediately, and only while the
                                    // course is live. The tab switch below always follows 200 ms
                                    // later on the view's message queue.
                                    EventBus.getDefault().post(LiveStartEvent())
                                }
                            }
                        }
                        itemView.postDelayed({
                            EventBus.getDefault().post(SwitchFragmentEvent(1, 0))
                        }, 200)
                    }
                    102         -> {// 视频课
                        MobclickAgent.onEvent(itemView.context, "sy_spk_icon")
                        itemView.context.startActivity(Intent(itemView.context, VideoListActivity::class.java))
                    }
                    103        -> {// 题库
                        // Two analytics events are sent for this single tap.
                        MobclickAgent.onEvent(itemView.context, "sytiku")
                        MobclickAgent.onEvent(itemView.context, "sy_tk_icon")
                        QbankTransferHelper.toHomePage()
                    }
                    104      -> {// 论坛
                        MobclickAgent.onEvent(itemView.context, "syluntan")
                        MobclickAgent.onEvent(itemView.context, "sy_lt_icon")
                        itemView.context.startActivity(Intent(itemView.context, ForumHomeActivity::class.java))
                    }
                    105     -> {
                        MobclickAgent.onEvent(itemView.context, "sy_zbk_icon")
                        // The tab switch is posted first. After that, for a logged-in VIP, the
                        // popup is shown at most once per user id: it is marked as shown before
                        // trackPopup runs. The cast requires the tile's context to be a
                        // FragmentActivity.
                        EventBus.getDefault().post(SwitchFragmentEvent(1, 1))

                        if (LivingHelper.isLoggedIn(itemView.context) && LivingHelper.isVip()) {
                            if (SsxPrefUtils.shouldShowPopup(itemView.context, "${LivingHelper.getUserId()}")) {
                                SsxPrefUtils.markPopupShown(itemView.context, "${LivingHelper.getUserId()}")
                                MiniProgramLauncher.trackPopup(itemView.context as FragmentActivity, "Pop_up5_pv", "Pop_up5_button")
                            }
                        }
                    }
                    106         -> {// 模考
                        MobclickAgent.onEvent(itemView.context, "sy_mnk_icon")
                        // Non-VIP users are sent to the register page and the listener returns
                        // early, so no mock-exam call is made.
                        if (!LivingHelper.isVip()) {
                            LivingHelper.openRegisterPage(itemView.context, SsxPrefUtils.getClassId(itemView.context), "home_page", "r_syzcwz_homeregister")
                            return@OnClickListener
                        }
                        // If funCenter or mockConfig is null, the tap only sends the analytics
                        // event. When mock is 1, a mockLimit of 0 opens the unrestricted exam and
                        // any other value opens the limited one. The second argument is 0 here and
                        // 1 in the estimate branch.
                        if (funCenter != null && funCenter.mockConfig != null) {
                            if (funCenter.mockConfig.mock == 1) {
                                if (funCenter.mockConfig.mockLimit == 0) {
                                    MockHelper.getInstance().openMockExam(itemView.context, 0, SsxPrefUtils.getClassId(itemView.context))
                                } else {
                                    MockHelper.getInstance().openLimitedMockExam(itemView.context, 0, SsxPrefUtils.getClassId(itemView.context))
                                }
                            } else {// 整个模块不可用
                                MockHelper.getInstance().showMockClosed(itemView.context, 0, SsxPrefUtils.getClassId(itemView.context))
                            }
                        }
                    }

                    107      -> {// 估分
                        MobclickAgent.onEvent(itemView.context, "sy_gf_icon")

                        if (!LivingHelper.isVip()) {
                            LivingHelper.openRegisterPage(itemView.context, SsxPrefUtils.getClassId(itemView.context), "home_page", "r_syzcwz_homeregister")
                            return@OnClickListener
                        }
                        // The flow matches the 106 branch, but it checks the estimate flag instead
                        // of mock and passes 1 to each MockHelper call.
                        if (funCenter != null && funCenter.mockConfig != null) {
                            if (funCenter.mockConfig.estimate == 1) {
                                if (funCenter.mockConfig.mockLimit == 0) {
                                    MockHelper.getInstance().openMockExam(itemView.context, 1, SsxPrefUtils.getClassId(itemView.context))
                                } else {
                                    MockHelper.getInstance().openLimitedMockExam(itemView.context, 1, SsxPrefUtils.getClassId(itemView.context))
                                }
                            } else {// 整个模块不可用
                                MockHelper.getInstance().showMockClosed(itemView.context, 1, SsxPrefUtils.getClassId(itemView.context))
                            }
                        }
                    }

                    108     -> {// 招聘
                        MobclickAgent.onEvent(itemView.context, "sy_qz_icon")
                        itemView.context.startActivity(Intent(itemView.context, SSXRecruitActivity::class.java))
                    }
                    109         -> {
                        MobclickAgent.onEvent(itemView.context, "sy_pth_icon")
                        itemView.context.startActivity(Intent(itemView.context, SSXPthActivity::class.java))
                    }
                }
            })
        }
    }
}
