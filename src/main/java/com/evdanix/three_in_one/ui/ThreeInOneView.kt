/*
 * A home-screen card with three slots, one tall on the left and two stacked on the right, each
 * showing either a poster from the poster service or a default card. When logged in, setupSlots
 * requests a poster for each slot, and each slot falls back on its own when the list is empty or
 * the request fails. When logged out, the default cards show directly, with the new-user welfare
 * card in the left slot. The left slot's default is picked after two chained loads: today's public
 * classes fill todayPublicClasses, then video and question-bank records decide between a public
 * class card, a last-study card and a no-data card. Default cards are ViewStubs inflated once and
 * cached in fields, and most clicks send local broadcasts for the host to handle.
 */
package com.evdanix.three_in_one.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdanix.common.AppConfig
import com.evdanix.account.LoginState
import com.evdanix.common.UserInfoHelper
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.ui.PosterAgentWebActivity
import com.evdanix.posters.ui.PosterWebActivity
import com.evdanix.qbank_transfer.QbankCallback
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.qbank_transfer.bean.QuestionRecordEntity
import com.evdanix.three_in_one.R
import com.evdanix.three_in_one.config.ThreeInOneConfig
import com.evdanix.three_in_one.model.BroadCastEvent
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.three_in_one.model.PublicClassBean.Companion.CLASS_STATE_FINISHED
import com.evdanix.three_in_one.model.PublicClassBean.Companion.CLASS_STATE_IN_CLASS
import com.evdanix.three_in_one.model.PublicClassBean.Companion.CLASS_STATE_NOT_STARTED
import com.evdanix.three_in_one.net.ThreeInOneHelper
import com.evdanix.three_in_one.util.CustomPlanHelper
import com.evdanix.three_in_one.util.TeacherSaysReadStore
import com.evdanix.three_in_one.widget.RiseNumberTextView
import com.evdanix.tool_core.utils.DateUtils
import com.evdanix.tool_core.utils.PicUrlUtils
import com.evdanix.video.bean.UploadBean
import com.evdanix.video.utils.UploadServiceManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.GsonBuilder
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_three_in_one_view.*

class ThreeInOneView : ConstraintLayout {

    // Poster types are read from ThreeInOneConfig once, when the companion is first used, and are
    // shared by every instance. loadPosterAd matches its type against these three values, so if
    // two of them are equal its when always takes the earlier branch.
    companion object {
        private var leftPosterType = ThreeInOneConfig.instance.posterConfig.leftPosterType
        private var rightTopPosterType = ThreeInOneConfig.instance.posterConfig.rightTopPosterType
        private var rightBottomPosterType = ThreeInOneConfig.instance.posterConfig.rightBottomPosterType
    }

    // Id of the first teacher-says video from the last load that returned videos. The click
    // handler saves it as read, and it stays null until such a load.
    private var teacherSaysId: String? = null

    // Inflated ViewStub views are cached in these fields because a ViewStub can only be inflated
    // once; null means the card has never been shown.
    private var customPlanView: View? = null

    private var teacherSaysView: View? = null

    private var newUserWelfareView: View? = null
    // 今日公开课view
    private var publicClassView: View? = null
    //上次学习记录view
    private var studyRecordView: View? = null
    //没有数据时显示的view
    private var noDataView: View? = null
    // Screen density from displayMetrics, set in setUpView and used to turn cornerRadiusDp into
    // pixels for the poster corners.
    private var density = 0f
    private val cornerRadiusDp = 8
    // Sorted list of today's public classes. It is replaced only when a request returns a
    // non-empty list, so an empty or failed response keeps the earlier list, and only index 0 is
    // ever shown. The constant below is 600000 ms, which is 10 minutes.
    private var todayPublicClasses = ArrayList<PublicClassBean>()
    // 公开课开始前多久（毫秒）优先展示公开课
    private val publicClassShowAdvance = 600000L

    // Every constructor ends in setUpView, so the layout is inflated and the slots start loading
    // as soon as the view is created.
    constructor(context: Context) : super(context) {

        setUpView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUpView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUpView()
    }

    private fun setUpView() {
        density = resources.displayMetrics.density
        // Inflating into this ConstraintLayout has to come before the post block and setupSlots,
        // which reach cl_left, the poster image views and the ViewStubs through this layout.
        View.inflate(context, R.layout.layout_three_in_one_view, this)
        // Heights are only known after layout, so the margin is computed in a posted runnable. The
        // gap is the left card's height minus both right cards, applied in pixels as the start
        // margin of each right card. A 300 px left card with two 140 px right cards gives 20 px.
        // Taller right cards give a negative margin.
        post {
            val left = cl_left.height
            val rightTop = cl_right_top.height
            val rightBottom = cl_right_bottom.height
            val space=left-rightTop-rightBottom
            val topParams = cl_right_top.layoutParams as LayoutParams
            topParams.setMarginStart(space)
            cl_right_top.layoutParams = topParams
            val bottomParams = cl_right_bottom.layoutParams as LayoutParams
            bottomParams.setMarginStart(space)
            cl_right_bottom.layoutParams = bottomParams
        }
        // Slots start loading right away, without waiting for the posted margin change.
        setupSlots()
    }

    /**
     * 重新加载三个位置的内容
     */
    fun refresh() {
        // Each call issues new requests for all three slots; the views end up with whatever each
        // request sets last.
        setupSlots()
    }

    /**
     * 已登录时重新请求今日公开课
     */
    fun refreshIfLoggedIn() {
        // Only the left slot's default content is reloaded: public classes first, then the
        // study-record decision. Posters are not requested again, and nothing happens when logged
        // out.
        if (LoginState.isLogin()) {
            requestTodayPublicClass()
        }
    }

    private fun setupSlots() {
        // Logged in, each slot asks for its own poster and falls back independently in
        // loadPosterAd. Logged out, no poster request is made and all three default cards show,
        // with new-user welfare in the left slot instead of the public class or study record.
        if (LoginState.isLogin()) {
            // 第一个位置广告
            loadPosterAd(leftPosterType)
            // 第二个位置广告
            loadPosterAd(rightTopPosterType)
            // 第三个位置广告
            loadPosterAd(rightBottomPosterType)
        } else {
            // Posters shown while logged in give way to the default cards.
            iv_ad_left.visibility = View.GONE
            iv_ad_right_top.visibility = View.GONE
            iv_ad_right_bottom.visibility = View.GONE
            showNewUserWelfare()
            showTeacherSays()
            showCustomPlan()
        }
    }

    /**
     * 加载海报广告：
     * 1.请求接口获取广告海报
     * 2.请求失败或没有广告时显示默认内容：左侧公开课/上次学习，右上帅老师说，右下个性化学习计划
     * 3.有广告时优先展示广告
     */
    private fun loadPosterAd(type: Int) {
        PosterActionHandler.loadPosters(context, posterType = type, onSuccess = Consumer {
            // 去掉 loginStatus 为 1 的海报
            val posterList = it.resInfo?.filter { poster ->
                poster.loginStatus != 1
            }

            // A null resInfo and a list emptied by the filter both count as no poster. Only
            // posterList[0] is loaded and clicked; any further posters are ignored.
            when (type) {
                leftPosterType -> {
                    // With no poster, the left slot goes on to requestTodayPublicClass, which ends
                    // in loadStudyRecord choosing among the public class, study record and no-data
                    // cards.
                    if (posterList.isNullOrEmpty()) {
                        // 返回广告海报为空
                        // 显示上次学习内容及今日公开课数据
                        iv_ad_left.visibility = View.GONE
                        requestTodayPublicClass()
                    } else { // 已登录显示左侧广告海报
                        iv_ad_left.visibility = View.VISIBLE
                        // The memory cache is skipped while the disk cache keeps every version, so
                        // each bind reads from disk or network again. RoundedCorners gets
                        // cornerRadiusDp times density in pixels, so 8 dp at density 3 gives 24
                        // px.
                        Glide.with(context)
                                .load(PicUrlUtils.getImageUrl(posterList[0].imgUrl))
                                .skipMemoryCache(true)// 不使用内存缓存
                                .diskCacheStrategy(DiskCacheStrategy.ALL)// 缓存所有版本的图像
                                .transform(RoundedCorners((density * cornerRadiusDp).toInt()))
                                .into(iv_ad_left)

                        // 左侧广告海报点击事件：不做登录判断，直接交由海报平台处理
                        iv_ad_left.setOnClickListener {
                            // The listener captures this posterList, so a later refresh that finds
                            // a poster sets a new listener for its own first poster.
                            handlePosterClick(posterList[0])
                        }
                    }
                }
                rightTopPosterType -> {
                    // Only this slot is touched here; the other slots keep whatever their own
                    // requests produced.
                    if (posterList.isNullOrEmpty()) {
                        // 返回广告海报为空
                        // 显示帅老师说
                        iv_ad_right_top.visibility = View.GONE
                        showTeacherSays()
                    } else { // 已登录显示右上广告海报
                        iv_ad_right_top.visibility = View.VISIBLE
                        Glide.with(context)
                                .load(PicUrlUtils.getImageUrl(posterList[0].imgUrl))
                                .skipMemoryCache(true)// 不使用内存缓存
                                .diskCacheStrategy(DiskCacheStrategy.ALL)// 缓存所有版本的图像
                                .transform(RoundedCorners((density * cornerRadiusDp).toInt()))
                                .into(iv_ad_right_top)

                        // 右上广告海报点击事件：不做登录判断，直接交由海报平台处理
                        iv_ad_right_top.setOnClickListener {
                            handlePosterClick(posterList[0])
                        }
                    }
                }
                rightBottomPosterType -> {
                    if (posterList.isNullOrEmpty()) {
                        // 返回广告海报为空
                        // 显示个性化学习计划
                        iv_ad_right_bottom.visibility = View.GONE
                        showCustomPlan()
                    } else { // 已登录显示右下角广告海报
                        iv_ad_right_bottom.visibility = View.VISIBLE
                        Glide.with(context)
                                .load(PicUrlUtils.getImageUrl(posterList[0].imgUrl))
                                .skipMemoryCache(true)// 不使用内存缓存
                                .diskCacheStrategy(DiskCacheStrategy.ALL)// 缓存所有版本的图像
                                .transform(RoundedCorners((density * cornerRadiusDp).toInt()))
                                .into(iv_ad_right_bottom)

                        // 右下广告海报点击事件：不做登录判断，直接交由海报平台处理
                        iv_ad_right_bottom.setOnClickListener {
                            handlePosterClick(posterList[0])
                        }
                    }
                }
            }
        }, onError = Consumer {
            // On error the fallback is the same as for an empty list, but the poster image views
            // keep their current visibility.
            it.printStackTrace()
            when (type) {
                // 异常情况加载默认的卡片
                leftPosterType -> {
                    requestTodayPublicClass()
                }
                rightTopPosterType -> showTeacherSays()
                rightBottomPosterType -> showCustomPlan()
            }
        })
    }

    /**
     * 合并处理三个位置的海报广告点击事件
     *
     * 由于海报平台对海报类型1/2有不同的处理方式，在此处分别跳转
     */
    private fun handlePosterClick(bean: PosterBean) {
        // Type 1 goes to the poster platform's own handler. Type 2 opens a web page, through
        // PosterAgentWebActivity when jumpType is 22 and through PosterWebActivity otherwise. Any
        // other type does nothing on click.
        if (bean.type == 1) {
            PosterActionHandler.openPoster(context, bean)
        } else if (bean.type == 2) {
            if (bean.jumpType==22){
                PosterAgentWebActivity.start(context,bean)
            }else{
                PosterWebActivity.launch(context, bean)
            }
        }
    }

    //上次学习记录
    private fun loadStudyRecord() {
        // 视频记录
        val videoRecords = UploadServiceManager.getInstance(context).getVideoWatchRecords(LoginState.getUserId().toInt(),
                10, AppConfig.getSkuId(context).toInt())
        // 题库记录
        val courseId = AppConfig.getSkuId(context)
        // Question records are requested from the stored last study time of the current course,
        // with arguments 0 and 10. The video records above are read synchronously before this
        // call, using the user id, 10 and the course id.
        val since = AppConfig.getLastStudyTime(context, courseId)
        // Both callbacks make the same choice, with onFailure treating question records as empty.
        // No records at all shows the first public class if there is one, else the no-data card.
        // Records without classes show the study-record card. With both, the first class wins if
        // it is in class, or if it has not started and starts within publicClassShowAdvance;
        // otherwise the records win. The choice reads todayPublicClasses, so
        // requestTodayPublicClass runs first.
        QbankTransferHelper.getInstance().loadQuestionRecords(since, 0, 10,
                object : QbankCallback<List<QuestionRecordEntity>> {
                    override fun onFailure() {
                        if (videoRecords.isNullOrEmpty()) {
                            if (todayPublicClasses.isEmpty()) {
                                showNoData()
                            } else {
                                bindPublicClass(todayPublicClasses[0])
                            }
                        } else {
                            if (todayPublicClasses.isEmpty()) {
                                showStudyRecordCard(videoRecords, emptyList())
                            } else {
                                // 公开课未开始且即将开始，或正在直播时，展示公开课
                                val bean = todayPublicClasses[0]
                                // The class start is rebuilt from its startDate timestamp,
                                // formatted as yyyy-MM-dd, plus its startTime text, then parsed
                                // back with yyyy-MM-dd HH:mm, so startTime has to be in HH:mm
                                // form.
                                val timeStr = DateUtils.timeStamp2Date(bean.startDate, "yyyy-MM-dd") + " " + bean.startTime
                                val time = DateUtils.date2TimeStamp(timeStr, "yyyy-MM-dd HH:mm").toLong()
                                val current = System.currentTimeMillis()
                                // With a class at 14:00 and the time now 13:52, the difference of
                                // 480000 ms is at most 600000, so the class shows. At 13:40 the
                                // difference is 1200000, so the study record shows. A not-started
                                // class whose start has already passed gives a negative difference
                                // and also shows.
                                if (bean.states == CLASS_STATE_NOT_STARTED && time - current <= publicClassShowAdvance) {
                                    bindPublicClass(bean)
                                } else if (bean.states == CLASS_STATE_IN_CLASS) {
                                    bindPublicClass(bean)
                                } else {
                                    showStudyRecordCard(videoRecords,emptyList())
                                }
                            }
                        }
                    }

                    // The rules are the same as in onFailure, but the question records are passed
                    // on so showStudyRecordCard can pick the newer of the two kinds.
                    override fun onSuccess(result: List<QuestionRecordEntity>) {
                        if (result.isNullOrEmpty() && videoRecords.isNullOrEmpty()) {
                            if (todayPublicClasses.isEmpty()) {
                                showNoData()
                            } else {
                                bindPublicClass(todayPublicClasses[0])
                            }
                        } else {
                            if (todayPublicClasses.isEmpty()) {
                                showStudyRecordCard(videoRecords,result)
                            } else {
                                // 公开课未开始且即将开始，或正在直播时，展示公开课
                                val bean = todayPublicClasses[0]
                                val timeStr = DateUtils.timeStamp2Date(bean.startDate, "yyyy-MM-dd") + " " + bean.startTime
                                val time = DateUtils.date2TimeStamp(timeStr, "yyyy-MM-dd HH:mm").toLong()
                                val current = System.currentTimeMillis()
                                if (bean.states == CLASS_STATE_NOT_STARTED && time - current <= publicClassShowAdvance) {
                                    bindPublicClass(bean)
                                } else if (bean.states == CLASS_STATE_IN_CLASS) {
                                    bindPublicClass(bean)
                                } else {
                                    showStudyRecordCard(videoRecords,result)
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * 没有学习记录显示没有数据
     */
    private fun showNoData() {
        // Each left-slot show method makes its own view visible and hides the other three, so only
        // one left card is seen at a time. Views never inflated are still null and are skipped by
        // the safe calls.
        if (noDataView == null) {
            noDataView = findViewById<ViewStub>(R.id.vs_no_data).inflate()
        }
        noDataView?.visibility = View.VISIBLE
        publicClassView?.visibility = View.GONE
        newUserWelfareView?.visibility = View.GONE
        studyRecordView?.visibility = View.GONE
        // Tapping the empty card only sends THREE_IN_ONE_LEFT_NO_DATA; the receiver registered
        // with LocalBroadcastManager decides what happens.
        noDataView?.setOnClickListener {
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_LEFT_NO_DATA)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 视听试题学习记录
     */
    private fun showStudyRecordCard(videoList: List<UploadBean>,qbankList: List<QuestionRecordEntity>){
        if (studyRecordView == null) {
            studyRecordView = findViewById<ViewStub>(R.id.vs_study_record).inflate()
        }
        studyRecordView?.visibility = View.VISIBLE
        publicClassView?.visibility = View.GONE
        newUserWelfareView?.visibility = View.GONE
        noDataView?.visibility = View.GONE
        // Only the first entry of each list is compared. The video's updateTime is used as it is,
        // while the question record's doTime is parsed with yyyy-MM-dd HH:mm. The video wins only
        // when strictly later, so equal times show the question record. With both lists empty, the
        // card is shown but not bound and keeps its earlier text.
        if (videoList.isNotEmpty()&&qbankList.isNotEmpty()){
            val videoTime = videoList[0].updateTime
            val qbankTime = DateUtils.date2TimeStamp(qbankList[0].doTime,"yyyy-MM-dd HH:mm").toLong()
            if (videoTime > qbankTime){
                bindVideoRecord(videoList[0], studyRecordView)
            }else{
                bindQbankRecord(qbankList[0], studyRecordView)
            }
        }else if(videoList.isNotEmpty()&&qbankList.isEmpty()){
            bindVideoRecord(videoList[0], studyRecordView)
        }else if(videoList.isEmpty()&&qbankList.isNotEmpty()){
            bindQbankRecord(qbankList[0], studyRecordView)
        }
    }

    /**
     * 绑定视频
     */
    private fun bindVideoRecord(bean: UploadBean, view: View?) {
        // findViewById returns the first match in the whole view. These four text views are shared
        // with bindQbankRecord, and whichever bind runs last sets their text.
        findViewById<TextView>(R.id.tv_study_card_title).text = "上次观看到"
        findViewById<TextView>(R.id.tv_study_type).text = "视频"
        findViewById<TextView>(R.id.tv_chapter_name).text = bean.chapterName
        findViewById<TextView>(R.id.tv_lecture_name).text = bean.lectureName
        // setOnClickListener replaces any earlier listener, so the card always opens the record
        // bound last. The bean travels as Gson JSON inside a Bundle stored under
        // THREE_IN_ONE_BUNDLE_NAME, and the receiver reads it back with the same class.
        view?.setOnClickListener {
            MobclickAgent.onEvent(context, "sy_shy_jxxx_kk")
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_STUDY_RECORD_VIDEO)
            val bundle = Bundle()
            bundle.putString(BroadCastEvent.THREE_IN_ONE_VIDEO_WATCH_DATA, GsonBuilder().create().toJson(bean, UploadBean::class.java))
            intent.putExtra(BroadCastEvent.THREE_IN_ONE_BUNDLE_NAME, bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 绑定题库
     */
    private fun bindQbankRecord(bean: QuestionRecordEntity, view: View?) {
        findViewById<TextView>(R.id.tv_study_card_title).text = "上次练习到"
        findViewById<TextView>(R.id.tv_study_type).text = "题库"
        findViewById<TextView>(R.id.tv_chapter_name).text = bean.paperTypeName
        findViewById<TextView>(R.id.tv_lecture_name).text = bean.paperName
        // The payload has the same shape as the video click, but it is stored under
        // THREE_IN_ONE_VIDEO_QBANK_DATA and sent with the THREE_IN_ONE_STUDY_RECORD_QBANK action.
        view?.setOnClickListener {
            MobclickAgent.onEvent(context, "sy_shy_jxxx_zt")
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_STUDY_RECORD_QBANK)
            val bundle = Bundle()
            bundle.putString(BroadCastEvent.THREE_IN_ONE_VIDEO_QBANK_DATA, GsonBuilder().create().toJson(bean, QuestionRecordEntity::class.java))
            intent.putExtra(BroadCastEvent.THREE_IN_ONE_BUNDLE_NAME, bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 今日公开课
     */
    private fun requestTodayPublicClass() {
        // Today's classes are requested for the current course and user on the io scheduler, and
        // the result is handled on the main thread, since loadStudyRecord and the bind methods
        // touch views.
        ThreeInOneHelper.makeRequest()
                .getTodayPublicClass(AppConfig.getSkuId(context).toInt(), 1, LoginState.getUserId().toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .let {
                    it.subscribe({
                        val resInfo = it.resInfo
                        // The sort is by startDate first, then by state rank: in class 0, not
                        // started 1, finished 2, and anything else -1, so unknown states come
                        // first. For two classes with the same startDate, one finished and one in
                        // class, the in-class one lands at index 0, the only one the left slot can
                        // show.
                        resInfo?.sortWith(compareBy({ it.startDate }, {
                            when (it.states) {
                                CLASS_STATE_NOT_STARTED -> 1
                                CLASS_STATE_IN_CLASS -> 0
                                CLASS_STATE_FINISHED -> 2
                                else -> -1
                            }
                        }))
                        if (resInfo != null && resInfo.isNotEmpty()) {
                            todayPublicClasses = resInfo
                        }
                        // Success and error both go on to loadStudyRecord, so the left slot is
                        // decided after this request ends either way, using the earlier list when
                        // nothing new came back.
                        loadStudyRecord()
                    }, {
                        it.printStackTrace()
                        loadStudyRecord()
                    }).isDisposed
                }
    }

    /**
     * 绑定公开课数据
     */
    private fun bindPublicClass(bean: PublicClassBean) {
        if (publicClassView == null) {
            publicClassView = findViewById<ViewStub>(R.id.vs_public_class).inflate()
        }
        publicClassView?.visibility = View.VISIBLE
        newUserWelfareView?.visibility = View.GONE
        studyRecordView?.visibility = View.GONE
        noDataView?.visibility = View.GONE

        // The period text joins startTime and endTime with a hyphen, giving text such as
        // 14:00-15:00.
        findViewById<TextView>(R.id.tv_public_class_period).text = bean.startTime + "-" + bean.endTime
        //老师头像
        findViewById<SimpleDraweeView>(R.id.iv_teacher_avatar).setImageURI(PicUrlUtils.getImageUrl(bean.teacherOriImg))
        // The red-packet animation plays only when redpackNotice is 1 and the class has not
        // finished. REVERSE with INFINITE makes it loop forwards and backwards without end.
        if (bean.redpackNotice == 1 && bean.states != CLASS_STATE_FINISHED) {
            val ivRedPacket = findViewById<LottieAnimationView>(R.id.iv_red_packet)
            ivRedPacket.visibility = View.VISIBLE
            ivRedPacket.imageAssetsFolder = "img/images"
            ivRedPacket.setAnimation("img/red_packet.json")
            ivRedPacket.repeatMode = LottieDrawable.REVERSE
            ivRedPacket.repeatCount = LottieDrawable.INFINITE
            ivRedPacket.playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.iv_red_packet).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_public_class_title).text = bean.title
        // Each known state sets the status icon, status colour and text, and the action text. An
        // unknown state changes none of them, so values from an earlier bind stay.
        when (bean.states) {
            CLASS_STATE_NOT_STARTED -> {
                findViewById<SimpleDraweeView>(R.id.iv_public_class_status_icon).setImageResource(R.drawable.three_in_one_ic_status_clock)
                findViewById<TextView>(R.id.tv_public_class_status).setTextColor(resources.getColor(R.color.public_class_text_state_not_start_color))
                findViewById<TextView>(R.id.tv_public_class_status).text = "预约中"
                // For a not-started class, state 1 shows the already-reserved label on the action
                // button, and any other value offers to reserve.
                if (bean.state == 1) {
                    findViewById<TextView>(R.id.tv_public_class_action).text = "已预约"
                } else {
                    findViewById<TextView>(R.id.tv_public_class_action).text = "预约"
                }
            }
            CLASS_STATE_IN_CLASS -> {

                // 加载直播中动图
                Glide.with(findViewById<SimpleDraweeView>(R.id.iv_public_class_status_icon))
                        .asGif().load(R.drawable.three_in_one_live)
                        .into(findViewById<SimpleDraweeView>(R.id.iv_public_class_status_icon))

                findViewById<TextView>(R.id.tv_public_class_status).setTextColor(resources.getColor(R.color.public_class_text_state_living_color))
                findViewById<TextView>(R.id.tv_public_class_status).text = "直播中"
                findViewById<TextView>(R.id.tv_public_class_action).text = "上课"
            }
            CLASS_STATE_FINISHED -> {
                findViewById<SimpleDraweeView>(R.id.iv_public_class_status_icon).setImageResource(R.drawable.three_in_one_ic_status_end)
                findViewById<TextView>(R.id.tv_public_class_status).setTextColor(resources.getColor(R.color.public_class_text_state_finish_color))
                findViewById<TextView>(R.id.tv_public_class_status).text = "已结束"
                findViewById<TextView>(R.id.tv_public_class_action).text = "回放"
            }
        }
        // The action button and the whole card send different actions,
        // THREE_IN_ONE_PUBLIC_CLASS_JUMP and THREE_IN_ONE_PUBLIC_CLASS_CARD, with the same JSON
        // payload. Only the card click reports analytics first.
        findViewById<TextView>(R.id.tv_public_class_action).setOnClickListener {
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_PUBLIC_CLASS_JUMP)
            val bundle = Bundle()
                bundle.putString(BroadCastEvent.THREE_IN_ONE_PUBLIC_CLASS_DATA, GsonBuilder().create().toJson(bean, PublicClassBean::class.java))
            intent.putExtra(BroadCastEvent.THREE_IN_ONE_BUNDLE_NAME, bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        //整体点击
        publicClassView?.setOnClickListener {
            reportPublicClassStatus(bean)
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_PUBLIC_CLASS_CARD)
            val bundle = Bundle()
            bundle.putString(BroadCastEvent.THREE_IN_ONE_PUBLIC_CLASS_DATA, GsonBuilder().create().toJson(bean, PublicClassBean::class.java))
            intent.putExtra(BroadCastEvent.THREE_IN_ONE_BUNDLE_NAME, bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 显示新用户福利
     */
    private fun showNewUserWelfare() {
        // This card is shown only from the logged-out branch of setupSlots. It shares the left
        // slot, so it hides the other three left views.
        if (newUserWelfareView == null) {
            newUserWelfareView = findViewById<ViewStub>(R.id.vs_new_user_welfare).inflate()
        }
        newUserWelfareView?.visibility = View.VISIBLE
        studyRecordView?.visibility = View.GONE
        publicClassView?.visibility = View.GONE
        noDataView?.visibility = View.GONE

        // personNum is fetched on every call. A non-zero prepareForExamNum is handed to
        // RiseNumberTextView and started, while zero leaves the number view as it is.
        ThreeInOneHelper.makeUnifyApi().personNum
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val resInfo = it.resInfo
                    val number = resInfo?.prepareForExamNum
                    if (number != 0) {
                        findViewById<RiseNumberTextView>(R.id.tv_number)
                                .withNumber(number!!).start()
                    }
                }, Consumer<Throwable> { it.printStackTrace() }).isDisposed
        //点击
        newUserWelfareView?.setOnClickListener {
            MobclickAgent.onEvent(context, "sy_shy_xrfl")
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_NEW_USER_WELFARE)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 帅老师说
     */
    private fun showTeacherSays() {
        // Unlike the left slot, this card has the right-top slot to itself, so no other card view
        // is hidden here.
        if (teacherSaysView == null) {
            teacherSaysView = findViewById<ViewStub>(R.id.vs_teacher_says).inflate()
        }
        teacherSaysView?.visibility = View.VISIBLE
        //文案、红点
        ThreeInOneHelper.makeRequest().getSmallVideoList(AppConfig.getSkuId(context).toInt(),
                LoginState.getUserId().toInt(), UserInfoHelper.getUserName(), 0, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .let {
                    // The first returned video gives the subtitle text and the current id. The
                    // new-item dot shows when that id differs from the last id saved in
                    // TeacherSaysReadStore. An empty list leaves the subtitle, the dot and
                    // teacherSaysId as they were.
                    it.subscribe(Consumer {
                        val resInfo = it.resInfo
                        val datas = resInfo?.videos
                        if (datas != null && datas.isNotEmpty()) {
                            val bean = datas[0]
                            //文案、红点
                            findViewById<TextView>(R.id.tv_teacher_says_subtitle).text = bean.content
                            val readId = TeacherSaysReadStore.getLastReadId(context)
                            teacherSaysId = bean.id
                            if (!teacherSaysId.equals(readId)) {
                                findViewById<ImageView>(R.id.iv_teacher_says_new).visibility = View.VISIBLE
                            } else {
                                findViewById<ImageView>(R.id.iv_teacher_says_new).visibility = View.GONE
                            }
                        }
                    }, Consumer<Throwable> { it.printStackTrace() }).isDisposed
                }

        // A tap marks the current video as read before broadcasting, so the dot stays hidden on
        // later loads until a video with another id comes first. If no load has returned a video,
        // teacherSaysId is null and only the broadcast is sent.
        teacherSaysView?.setOnClickListener {
            MobclickAgent.onEvent(context, "sy_shy_lss")
            teacherSaysId?.let {
                //点击修改红点
                TeacherSaysReadStore.saveLastReadId(context, it)
                findViewById<ImageView>(R.id.iv_teacher_says_new).visibility = View.GONE
            }
            val intent = Intent(BroadCastEvent.THREE_IN_ONE_ONCLICK_SAYS)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 个性化学习计划
     */
    private fun showCustomPlan() {
        if (customPlanView == null) {
            customPlanView = findViewById<ViewStub>(R.id.vs_custom_plan).inflate()
        }
        customPlanView?.visibility = View.VISIBLE

        // developStudyPlanNum is shown as a participant count, so 1200 gives 1200人参与. Zero leaves
        // the label's layout text.
        ThreeInOneHelper.makeUnifyApi().personNum
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val resInfo = it.resInfo
                    val number = resInfo?.developStudyPlanNum
                    if (number != 0) {
                        findViewById<TextView>(R.id.tv_custom_plan_num).text = "${resInfo?.developStudyPlanNum}人参与"
                    }
                }, Consumer<Throwable> { it.printStackTrace() }).isDisposed

        customPlanView?.setOnClickListener {
            MobclickAgent.onEvent(context, "sy_shy_AI")
            // This card is also shown to logged-out users, so the click checks login. Logged in,
            // it runs CustomPlanHelper.onEnter and asks the host to open the mini program;
            // otherwise it asks the host to start login.
            if (LoginState.isLogin()) {
                CustomPlanHelper.onEnter(context)
                val intent = Intent(BroadCastEvent.THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            } else {
                val intent = Intent(BroadCastEvent.THREE_IN_ONE_LOGIN_ACTION)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    }

    /**
     * 友盟打点
     */
    private fun reportPublicClassStatus(bean: PublicClassBean) {
        // One analytics event is sent for each known class state; other states report nothing.
        when (bean.states) {
            CLASS_STATE_NOT_STARTED -> {
                MobclickAgent.onEvent(context, "sy_shy_zbk_yy")
            }
            CLASS_STATE_IN_CLASS -> {
                MobclickAgent.onEvent(context, "sy_shy_zbk_sk")
            }
            CLASS_STATE_FINISHED -> {
                MobclickAgent.onEvent(context, "sy_shy_zbk_hf")
            }
        }
    }
}
