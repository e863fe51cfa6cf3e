/*
 * Hosts a Flutter screen on an engine cached under "duia_baoxian_xn" and serves the Dart side's
 * calls over the "com.evdanix.baoxian/bxChannel" method channel. onCreate and onNewIntent copy the
 * launch extras into the class and insurance fields. provideFlutterEngine runs initFlutterEngine,
 * which finds or builds the cached engine and installs one handler. That handler reads the fields
 * when each call arrives, replies with JSON strings, or opens live, replay, download, service and
 * web pages; jumpToReplay picks the player by playType. The engine outlives the activity, except
 * that onDestroy destroys and uncaches it when h5js is 1.
 */
package com.evdanix.ai_class.ui_new.course_home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity

import com.alibaba.fastjson.JSONObject
import com.evdanix.ai_class.R
import com.evdanix.ai_class.api.ReuseAiClassApi
import com.evdanix.ai_class.dialog.MyKnowDialog
import com.evdanix.ai_class.entity.MengKeLiveInfo
import com.evdanix.ai_class.hepler.AiClassHelper
import com.evdanix.ai_class.hepler.LivingVodHelperProxy
import com.evdanix.ai_class.hepler.SobotHelper
import com.evdanix.ai_class.hepler.UrlHostHelper
import com.evdanix.ai_class.ui.aiclass.other.VideoPollingPost
import com.evdanix.download.DownTaskManager
import com.evdanix.common.AppConfig
import com.evdanix.info.AppInfoHelper
import com.evdanix.common.UserInfoHelper
import com.evdanix.library.network.NetworkHelper
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.CourseExtraInfoBean
import com.evdanix.textdown.DownTaskEntity
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.helper.HttpSyncHelper
import com.evdanix.tool_core.helper.ServerTimeHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.evdanix.tool_core.utils.DateUtils
import com.evdanix.tool_core.utils.RequestUtils
import com.evdanix.videotransfer.VideoTransferHelper
import com.evdanix.videotransfer.callback.ClassVideoTongjiCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import java.io.File

import pay.webview.PayWebActivity

class BaoXianActivity : FlutterActivity() {

    /**
     * Set by initFlutterEngine; onDestroy clears its handler. It is null only until an engine has
     * been provided.
     */
    var methodChannel: MethodChannel? = null
    /**
     * Read from the "h5js" extra, default 0. When it is 1, onDestroy tears down the cached engine,
     * onBackPressed also calls finish, and onNewIntent keeps the earlier class fields.
     */
    var h5js = 0

    /**
     * Every extra falls back to 0 when absent, except projectType, which falls back to 1 as its
     * field does. Because the handler reads these fields at call time rather than when it is
     * registered, later Dart calls see the values set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a transparent status bar with light font before any Dart call can change it.
        initImmersionBar()
        h5js = intent.getIntExtra("h5js", 0)
        projectType = intent.getIntExtra("projectType", 1)
        classType = intent.getIntExtra("classType", 0)
        insureId = intent.getIntExtra("insureId", 0)
        periodId = intent.getIntExtra("periodId", 0)
        skuId = intent.getIntExtra("skuId", 0)
        classStudentId = intent.getIntExtra("classStudentId", 0)
        classId = intent.getIntExtra("classId", 0)
        claimStatus = intent.getIntExtra("claimStatus", 0)
        // May be null; jumpLiving, jumpPlayback and gotoServiceAgreementDuia test it before use,
        // and initBaoxianInfo sends classTypeId only when it is present.
        classListBean = intent.getParcelableExtra("classListBean")
        Log.e("BaoXianActivity","h5js  onCreate")
    }

    /**
     * Each setter is chained with ?.apply, so a null at any step skips the remaining setters and
     * init(). The result is a transparent status bar, statusBarDarkFont(false), a transparent
     * navigation bar and bars shown. whiteBarFontImmersionBar repeats this same chain.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this)?.apply {
            statusBarDarkFont(false)?.apply {
                fitsSystemWindows(true)?.apply {
                    transparentNavigationBar()?.apply {
                        statusBarColor(R.color.transparent)?.apply {
                            hideBar(BarHide.FLAG_SHOW_BAR)?.run {
                                init()
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The channel's handler holds this activity, so it goes with it; the next launch sets its own.
        methodChannel?.setMethodCallHandler(null)
        // Only h5js == 1 launches end the cached engine. Other launches leave it in the cache,
        // together with shouldDestroyEngineWithHost returning false, so the next launch reuses it.
        if(h5js == 1){
            if (FlutterEngineCache.getInstance()["duia_baoxian_xn"] != null) {
                val flutterEngine =
                    FlutterEngineCache.getInstance()["duia_baoxian_xn"]
                flutterEngine?.destroy()
            }
            // Removing the key after destroying the engine makes the next initFlutterEngine find
            // nothing and build a fresh engine, rather than get back a destroyed one.
            FlutterEngineCache.getInstance().remove("duia_baoxian_xn")
        }
    }


    override fun onResume() {
        super.onResume()
        // onPageStart/onResume here pair with onPageEnd/onPause below, so the analytics timing
        // covers the time the screen is in the foreground.
        MobclickAgent.onPageStart("BaoXianActivity")
        MobclickAgent.onResume(this)//统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("BaoXianActivity")
        MobclickAgent.onPause(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed runs first for every launch; h5js == 1 launches then call finish as
        // well.
        if(h5js == 1){
            finish()
        }
    }

    /**
     * Only logs that the first Flutter frame has been drawn.
     */
    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        Log.e("BaoxianActivity","onFlutterUiDisplayed 第一帧初始化好")
    }

    /**
     * classType and the ids below start at 0 and are filled from the intent. initBaoxianInfo sends
     * them to Dart. jumpTransferClass and jumpRebuild also overwrite insureId and periodId.
     */
    var classType = 0

    var insureId = 0
    var periodId = 0
    var skuId = 0
    var classStudentId = 0
    var classId = 0
    var claimStatus = 0
    var classListBean: ClassListBean? = null
    /**
     * Defaults to 1, the same fallback used when the extra is read.
     */
    var projectType:Int = 1

    /**
     * 初始化flutter引擎
     */
    fun initFlutterEngine(): FlutterEngine? {
        // Returns either the cached engine or a new one. Both paths then get the same crash-helper
        // registration and a new channel handler.
        Log.e("BaoxianActivity","通道初始化")
        var flutterEngine : FlutterEngine?=null
        // A new engine gets its initial route before its Dart entrypoint runs, because the route
        // is read at startup. It is then cached, so later launches and onDestroy can find it under
        // the same key.
        if(FlutterEngineCache.getInstance()["duia_baoxian_xn"] == null){
            flutterEngine = FlutterEngine(this)
            flutterEngine.navigationChannel?.setInitialRoute("duia_baoxian")
            flutterEngine.dartExecutor?.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
            FlutterEngineCache.getInstance().put("duia_baoxian_xn",flutterEngine)
            Log.e("BaoxianActivity","application初始化的引擎为空了，这里重新设置")
        }else{
            Log.e("BaoxianActivity","保险引擎用的是application初始化的")
            flutterEngine =  FlutterEngineCache.getInstance()["duia_baoxian_xn"]
        }
        // Runs for new and reused engines alike, every time an engine is provided.
        AiClassFrameHelper.getInstance().registerBuglyForAudioFlutter(flutterEngine)
        // A reused engine's handler on "com.evdanix.baoxian/bxChannel" was cleared when its earlier
        // activity was destroyed. Registering under the same name on the same messenger replaces any
        // handler still set, so calls reach this activity's fields.
        methodChannel =
            MethodChannel(flutterEngine?.dartExecutor?.binaryMessenger, "com.evdanix.baoxian/bxChannel")
        // Arguments are parsed from their toString form into a fastjson JSONObject. Null or empty
        // arguments leave argument null, so every argument?.get... returns null. Only
        // initBaoxianInfo, getAppinfo, getUserInfo and getSystemTime reply through result, each
        // with a Gson JSON string. Method names not matched below fall through with nothing done.
        methodChannel?.setMethodCallHandler { call, result ->
            val argument: JSONObject? =
                if (call.arguments == null || TextUtils.isEmpty(call.arguments.toString())) {
                    null
                } else {
                    JSONObject.parseObject(call.arguments.toString())
                }
            // Same chain as initImmersionBar, but it paints the status bar white instead of
            // transparent; the font stays light in both cases.
            if (call.method == "blackBarFontImmersionBar") {
                ImmersionBar.with(this)?.apply {
                    statusBarDarkFont(false)?.apply {
                        fitsSystemWindows(true)?.apply {
                            transparentNavigationBar()?.apply {
                                statusBarColor(R.color.white)?.apply {
                                    hideBar(BarHide.FLAG_SHOW_BAR)?.run {
                                        init()
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (call.method == "whiteBarFontImmersionBar") {
                // Puts back the exact bar setup from initImmersionBar.
                ImmersionBar.with(this)?.apply {
                    statusBarDarkFont(false)?.apply {
                        fitsSystemWindows(true)?.apply {
                            transparentNavigationBar()?.apply {
                                statusBarColor(R.color.transparent)?.apply {
                                    hideBar(BarHide.FLAG_SHOW_BAR)?.run {
                                        init()
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (call.method == "initBaoxianInfo") {
                // The map takes the current field values. For example, with classId 12 and no
                // classListBean, the JSON carries "classId":12 and no classTypeId key at all.
                // studentId comes from UserInfoHelper, not from the intent.
                val map = HashMap<String?,Any?>()
                map["classId"] = classId
                map["insureId"] = insureId
                map["periodId"] = periodId
                map["studentId"] = UserInfoHelper.getStudentId()
                map["classStudentId"] = classStudentId
                map["skuId"] = skuId
                map["classType"] = classType
                map["claimStatus"] = claimStatus
                map["projectType"] = projectType
                if (classListBean != null) {
                    map["classTypeId"] = classListBean!!.classTypeId
                    Log.e(
                        "BaoXianActivity",
                        "classTypeId:" + classListBean!!.classTypeId.toString() + " userId:" + UserInfoHelper.getUserId()
                    )
                }
                result.success(Gson().toJson(map))
            } else if (call.method == "getAppinfo") {
                // Reports version, device id and app type. api_env turns the numeric environment
                // into one of three labels; any value other than the two checked becomes
                // "release". isIPad is always 0.
                val map = HashMap<String,Any>()
                map["appVersion"] = AppInfoHelper.getVersionName()
                map["signtoken"] = AppInfoHelper.getDeviceId()
                map["appType"] = AppInfoHelper.getAppType()
                map["api_env"] = if(AppInfoHelper.getApiEnv() == 127474){
                    "test"
                }else if(AppInfoHelper.getApiEnv() == 193010){
                    "rdtest"
                }else
                {
                    "release"
                }

                map["isIPad"]=0
                result.success(Gson().toJson(map))
            }else if (call.method == "getUserInfo") {
                // vipLev is read through AppConfig with this activity as context. The reply is the
                // Gson JSON string; toString on it changes nothing.
                val map = HashMap<String?,Any>()
                map["userId"] = UserInfoHelper.getUserId()
                map["username"] = UserInfoHelper.getUserName()
                map["picUrl"] = UserInfoHelper.getUserPic()
                map["vipLev"] = AppConfig.getVipLev(this)
                Log.e("flutterjson-user",Gson().toJson(map).toString())
                result.success(Gson().toJson(map).toString())
            }else if (call.method == "jumpLiving") {
                //保险直播间跳转
                val classCourseId = argument?.getLong("classCourseId")
                // Rejects a call with no arguments, no classCourseId key, a value of 0, or no
                // classListBean. It shows a toast and sends no reply.
                if (classCourseId == null || classCourseId == 0L || classListBean == null) {
                    ToastHelper.showMessage("保险跳直播参数错误")
                    return@setMethodCallHandler
                }
                // The extra-info request uses classStudentId and classTypeId from classListBean.
                // The Long course id is narrowed with toInt.
                AiClassFrameHelper.getCourseExtraInfo(
                    classCourseId.toInt(),
                    classListBean!!.classStudentId,
                    classListBean!!.classTypeId,
                    object : MVPModelCallbacks<CourseExtraInfoBean> {
                        override fun onSuccess(bean: CourseExtraInfoBean?) {
                            // A case-insensitive "INTERVIEW_CLASS" match goes to the chapter live
                            // page; within that class type, type 2 only shows a toast.
                            if ("INTERVIEW_CLASS".equals(bean?.classType, ignoreCase = true)) {
                                if (bean?.type == 2) {
                                    ToastHelper.showMessage("请到官网上课")
                                    return
                                }
                                LivingVodHelperProxy.toMNChapterLiving(
                                    classListBean!!.classId.toLong(),
                                    classListBean!!.todayCourseId,
                                    bean
                                )
                            } else if (classListBean != null && bean != null) {
                                // Other class types open the live player only when both
                                // classListBean and the response bean exist. The activity's
                                // classId is passed in both id slots, and classChat == 1 becomes
                                // the chat flag.
                                AiClassFrameHelper.playCourseLiving(
                                    false,
                                    classId,
                                    classId,
                                    classListBean!!.todayCourseId,
                                    classListBean!!.classTypeTitle,
                                    bean.scheduleChapterName,
                                    bean.scheduleLectureName,
                                    bean.startTime,
                                    bean.endTime,
                                    classListBean!!.classTypeId.toString(),
                                    classListBean!!.classChat == 1,
                                    classListBean!!.redpackNotice,
                                    bean.type,
                                    bean,
                                    skuId
                                )
                            }
                        }

                        // A transport error and an error model both show the same retry toast.
                        override fun onError(e: Throwable) {
                            ToastHelper.showMessage("数据获取失败，请点击重试")
                        }

                        override fun onException(model: BaseModel<*>?) {
                            ToastHelper.showMessage("数据获取失败，请点击重试")
                        }
                    })

            } else if (call.method == "jumpPlayback") {
                val classCourseId = argument?.getLong("classCourseId")
                if (classCourseId == null || classCourseId == 0L || classListBean == null) {
                    ToastHelper.showMessage("保险跳回放参数错误")
                    return@setMethodCallHandler
                }
                // Looks for a download whose course id equals classCourseId and whose class id
                // string equals classId as text, for example "12". The first match stops the scan.
                val tasks =
                    DownTaskManager.getAllTasks().values
                var task: DownTaskEntity? = null
                for (entity in tasks) {
                    if (entity.getCourseId()
                            .toLong() == classCourseId && entity.getClassID() == classId.toString()
                    ) {
                        task = entity
                        break
                    }
                }
                // With a local download, playback depends on getDownType: 30 plays cached audio,
                // 99 plays an offline video, and every other value goes to the record player
                // below. With no download, the course info is fetched from the network instead.
                if (task != null) {
                    //已下载 可以离线播放
                    if (task.getDownType() == 30) {
                        //已下载的音频
                        AiClassHelper.playAudioCache(
                            classListBean!!.classId,
                            classCourseId,
                            task.getExtraInfo(),
                            classListBean!!.skuId,
                            task.getClassTypeTitle(),
                            task.getChapterId(),
                            task.getChapterName(),
                            task.getLectureId(),
                            task.getResourceId(),
                            task.getDuration()
                        )
                        return@setMethodCallHandler
                    }
                    if (task.getDownType() == 99) {
                        //已下载的视频
                        AiClassHelper.playVideoOffline(
                            this,
                            task.getFilePath(),
                            task.getFileName(),
                            task.getResourceId(),
                            classListBean!!.classId,
                            task.getCourseId(),
                            task.getOrientation() != 1,
                            task.getLectureName(),
                            task.getChapterName(),
                            task.getCoverUrl()
                        )
                        return@setMethodCallHandler
                    }
                    // For the record player, only orientation 2 counts as portrait.
                    val isPortrait = task.getOrientation() == 2
                    val dataString: String
                    val videoPath: String
                    var recordType: Int
                    // Type 20 passes the file path as the data directly, with recordType 1. Every
                    // other type uses recordType 2 and points at record.xml. For example, "/d/c5"
                    // becomes "/d/c5/record.xml", while a path that already contains "record.xml"
                    // is used as it is.
                    if (task.getDownType() == 20) {
                        dataString = task.getFilePath()
                        recordType = 1 //音频+图片
                    } else {
                        videoPath = task.getFilePath()
                        recordType = 2 //视频+ppt
                        if (videoPath.contains("record.xml")) {
                            dataString = task.getFilePath()
                        } else {
                            dataString =
                                task.getFilePath() + File.separator + "record.xml"
                        }
                    }
                    // The extra info was stored on the task as JSON; it is parsed back here and
                    // handed on, possibly null.
                    val extraInfo: CourseExtraInfoBean? = Gson().fromJson(
                        task.getExtraInfo(),
                        CourseExtraInfoBean::class.java
                    )

                    // The task's class id string is parsed to an int and passed in both id slots.
                    // The literal true flags and null times mark this as local playback.
                    AiClassFrameHelper.playCourseRecord(
                        isPortrait,
                        Integer.parseInt(task.getClassID()),
                        Integer.parseInt(task.getClassID()),
                        task.getCourseId().toInt(),
                        task.getClassTypeTitle(),
                        task.getChapterName(),
                        task.getLectureName(),
                        null,
                        null,
                        task.getClassTypeId(),
                        true,
                        recordType,
                        true,
                        dataString,
                        extraInfo,
                        task.getSkuId().toInt(),
                        null
                    )
                    return@setMethodCallHandler
                } else {
                    //跳转回放页面
                    if (RequestUtils.shouldRequestAsync()) {
                        AiClassFrameHelper.getCourseExtraInfo(
                            classCourseId.toInt(),
                            classListBean!!.classStudentId,
                            classListBean!!.classTypeId,
                            object : MVPModelCallbacks<CourseExtraInfoBean> {
                                override fun onSuccess(bean: CourseExtraInfoBean?) {
                                    if (bean != null) {
                                        jumpToReplay(classCourseId, bean)
                                    } else {
                                        ToastHelper.showMessage("数据获取失败，请点击重试")
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    ToastHelper.showMessage("数据获取失败，请点击重试")
                                }

                                override fun onException(model: BaseModel<*>?) {
                                    ToastHelper.showMessage("数据获取失败，请点击重试")
                                }
                            })

                        return@setMethodCallHandler
                    }
                    // The blocking path builds the request by hand. It sends the activity's
                    // classStudentId field, whereas the asynchronous path sends classListBean's.
                    val V2COURSE_EXTRA_INFO_URL = ApiHostHelper.getBaseUrl() + "classes/course/extraInfo"
                    val params: MutableMap<String, String> = HashMap()
                    params["courseId"] = classCourseId.toString()
                    params["classStudentId"] = classStudentId.toString()
                    params["classTypeId"] = classListBean!!.classTypeId.toString()
                    // decodeResult unwraps the raw response before Gson parses it. The TypeToken
                    // keeps resInfo typed as CourseExtraInfoBean.
                    val resultStr = HttpSyncHelper.request(V2COURSE_EXTRA_INFO_URL, params)
                    val model: BaseModel<CourseExtraInfoBean>? =
                        Gson().fromJson(
                            HttpSyncHelper.decodeResult(resultStr),
                            object : TypeToken<BaseModel<CourseExtraInfoBean>>() {}.type
                        )
                    // A missing model or resInfo gets the same retry toast as the asynchronous
                    // failures.
                    if(model!=null && model.resInfo!=null) {
                        jumpToReplay(classCourseId, model.resInfo as CourseExtraInfoBean)
                    }else{
                        ToastHelper.showMessage("数据获取失败，请点击重试")
                    }
                }
            }
            else if(call.method == "jumpBusinessPointsQQ"){
                //对接教务或者客服服务
                Log.e("BaoXianActivity","classListBean?.hasService"+classListBean?.hasService)
                // Without a network the call stops at the error toast. Only
                // classListBean.hasService == 1 opens the service chat, which passes skuId and the
                // class schedule id; a null bean counts as no service.
                if (!NetworkHelper.isNetworkAvailable(this)) {
                    ToastHelper.showMessage(getString(R.string.ai_str_duia_d_net_error_tip))
                    return@setMethodCallHandler
                }
                if (classListBean?.hasService == 1) {
                    SobotHelper.serviceByNet(
                        this,
                        15855875,
                        skuId.toLong(),
                        null,
                        classListBean!!.classScheduleId.toString()
                    )
                } else {
                    ToastHelper.showMessage("暂未开通教务服务")
                }
            }else if (call.method == "jumpTransferClass") {
                //调转调课页
                val courseId = argument?.getIntValue("courseId")
                // fastjson's getIntValue gives 0 for a missing key, so these ids become 0 when
                // absent. The values replace the fields, so a later initBaoxianInfo returns them.
                // Mode 1 here and mode 2 in jumpRebuild select the privilege page type.
                insureId = argument?.getIntValue("insureId")!!
                periodId = argument?.getIntValue("periodId")!!
                Log.e("flutter","insureId:"+insureId+"  periodId:"+periodId)
                if (courseId != null) {
                    UrlHostHelper.jumpToPrivilegeWapNew(this,1,classId,classStudentId.toLong(),classListBean!!.classTypeId,periodId,courseId)
                }
            }else if (call.method == "jumpRebuild") {
                //调转重听页
                val courseId = argument?.getIntValue("courseId")
                // Same as jumpTransferClass apart from the mode, which is 2 here.
                insureId = argument?.getIntValue("insureId")!!
                periodId = argument?.getIntValue("periodId")!!
                Log.e("flutter","insureId:"+insureId+"  periodId:"+periodId)
                if (courseId != null) {
                    UrlHostHelper.jumpToPrivilegeWapNew(this,2,classId,classStudentId.toLong(),classListBean!!.classTypeId,periodId,courseId)
                }
            }else if (call.method == "jumpDownApp") {
                //跳转下载app，此处不做处理
            }else if(call.method == "showToast"){
                //显示Toast
                val message = argument?.getString("message")
                // A call with no "message" key shows nothing.
                if (message != null) {
                   ToastHelper.showMessage(message)
                }
            }else if(call.method == "exitflutter"){
                // Closes the activity; with h5js == 1 onDestroy then also ends the engine.
                finish()
            }else if(call.method == "gotoServiceAgreementDuia"){
                // Opens the insurance agreement page only when classListBean exists, passing its
                // order id and hasService.
                if(classListBean!=null){
                    UrlHostHelper.jumpToUpInsurance(this,
                        classId.toString(),classListBean!!.orderId.toString(),classStudentId.toString(),skuId.toString(),classListBean!!.hasService)
                }
            }else if(call.method == "getSystemTime"){
                // Replies with the time from ServerTimeHelper under the key "time".
                val map:HashMap<String,Any> = HashMap()
                map["time"] = ServerTimeHelper.getServerTime()
                result.success(Gson().toJson(map))
            }else if (call.method == "jumpDelayServiceH5") {
                // 延期老师填写信息和回放H5页面
                val intent = Intent(ApplicationHelper.getContext(), PayWebActivity::class.java)
                // The base address is chosen with the same two environment values used by
                // getAppinfo, and any other value selects the release address.
                val domain: String = if (AppInfoHelper.getApiEnv() == 193010) {
                    "https://muc-rd.service.example/postpone"
                } else if (AppInfoHelper.getApiEnv() == 127474) {
                    "https://muc-test.service.example/postpone"
                } else {
                    "https://muc.service.example/postpone"
                }

                // The query string carries the class, student, type, sku, service and app-type
                // values, and a fixed os=2.
                val payUrl = domain +
                        "?classId=" + classId + "&classStudentId=" + classStudentId + "&classTypeId=" + classListBean!!.classTypeId +
                        "&skuId=" + skuId +
                        "&hasService=" + classListBean!!.hasService +
                        "&appType=" + AppInfoHelper.getAppType() + "&os=2"
                intent.putExtra("url", payUrl)
                // The intent is built from the application context and started with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }else if (call.method == "showPassDelayServiceDialog") {
                //弹延期已过达的提示弹窗
                val showTime = argument?.getLong("showTime")
                Log.e("BaoXianActivity", "showTime" + showTime)
                // Shows a centred dialog whose text is showTime formatted with the pattern
                // yyyy.MM.dd.
                val dialog = MyKnowDialog.getInstance(false, false, Gravity.CENTER)
                dialog?.setContent_text(DateUtils.getFormatDate(showTime!!, "yyyy.MM.dd"))
                dialog?.show()
            }
        }
        return flutterEngine
    }

    fun jumpToReplay(
        courseId: Long,
        extraInfoBean: CourseExtraInfoBean
    ) {
        // playType selects the player: 1 or 3 opens the record player, 2 or 6 a video with
        // progress reporting, 7 the audio page, and 5 fetches live info first. Any other value
        // does nothing.
        if (extraInfoBean.playType == 3 || extraInfoBean.playType == 1) {
            // Without classListBean, the type id stays null and the chat flag stays false.
            var classTypeId: String? = null
            var isClassChart = false
            if (classListBean != null) {
                classTypeId = classListBean!!.classTypeId.toString()
                isClassChart =
                    if (classListBean!!.classChat == 1) true else false
            }
            val isShowSetting = false
            AiClassFrameHelper.playCourseRecord(
                isShowSetting,
                classId,
                classId,
                courseId.toInt(),
                if (classListBean != null) classListBean!!.classTypeTitle else null,
                extraInfoBean.scheduleChapterName,
                extraInfoBean.scheduleLectureName,
                extraInfoBean.startTime,
                extraInfoBean.endTime,
                classTypeId,
                isClassChart,
                extraInfoBean.type,
                false,
                null,
                extraInfoBean,
                skuId,null)
            return
        } else if (extraInfoBean.playType == 2 || extraInfoBean.playType == 6) {
            //拿到上报频率
            var repeat = extraInfoBean.dataTransmissionDuration
            // A report interval of zero or less becomes 120; for example, 0 gives 120 and 30 stays
            // 30.
            repeat = if (repeat <= 0) 120 else repeat
            // One poster serves every report of this playback. The callback is installed before
            // the video opens, so reports from the start of playback reach it.
            val post: VideoPollingPost = VideoPollingPost()
            VideoTransferHelper.getInstance()
                .setClassVideoTongjiCallback(repeat,
                    ClassVideoTongjiCallback { i: Int, videoType: Int, videoTime: Long, videoProgress: Long, beginSign: Int, isBack: Boolean ->
                        post.post(
                            videoProgress.toInt(),
                            videoTime.toInt(),
                            videoType,
                            extraInfoBean,
                            courseId,
                            classId,
                            isBack
                        )
                    })
            AiClassHelper.toCourseVideo(this, extraInfoBean, classId, courseId)
        }else if(extraInfoBean.playType == 7) {
            // The audio list has to be stored before the audio page opens, because the page is
            // opened with only this activity.
            AiClassHelper.setClassAudioList(extraInfoBean,classId,courseId)
            AiClassFrameHelper.getInstance().jumpAudioPage(this)
        }else if(extraInfoBean.playType == 5){
            // Live info is requested with the user id and the lecture id; a null info shows a
            // toast.
            ReuseAiClassApi.getMengKeLiveInfo(UserInfoHelper.getUserId(),extraInfoBean.courseLectureId,object : MVPModelCallbacks<MengKeLiveInfo>{
                override fun onSuccess(info: MengKeLiveInfo?) {
                    if(info != null){
                        try {
                            // The player class is loaded by name, so this code has no compile-time
                            // reference to it. If the class is missing, only a stack trace is
                            // printed and nothing opens.
                            val  aliClass = Class.forName("com.aliyun.vodplayerview.activity.DuiaAliyunPalyerActivity")
                            val intent = Intent(this@BaoXianActivity,aliClass)
                            intent.putExtra("vid",info.vid)
                            intent.putExtra("playAuth",info.playauth)
                            intent.putExtra("classId",classId)
                            intent.putExtra("courseId",courseId.toInt())
                            // courseLectureId is a string here and is parsed to an int for the
                            // player.
                            intent.putExtra("lectureId",Integer.parseInt(extraInfoBean.courseLectureId))
                            intent.putExtra("chapterId",extraInfoBean.scheduleChapterId)
                            startActivity(intent)
                        }catch (e:ClassNotFoundException){
                                e.printStackTrace()
                            }
                    }else{
                        ToastHelper.showMessage("无课程信息")
                    }
                }

                // Failures of this request show the same toast as the other replay paths.
                override fun onError(e: Throwable) {
                    ToastHelper.showMessage("数据获取失败，请点击重试")
                }

                override fun onException(model: BaseModel<*>?) {
                    ToastHelper.showMessage("数据获取失败，请点击重试")
                }
            })
        }
    }

    /**
     * Because the engine is provided through initFlutterEngine, every engine the activity gets
     * also has this activity's channel handler.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return initFlutterEngine()
    }

    /**
     * h5js and projectType are always updated from the new intent. The class fields change only
     * when h5js is not 1, so h5js == 1 deliveries keep the previous ones.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        h5js = intent.getIntExtra("h5js", 0)
        projectType = intent.getIntExtra("projectType", 1)
        Log.e("BaoXianActivity", "h5jszzzzh5js" + h5js)
        if (h5js != 1) {
            classType = intent.getIntExtra("classType", 0)
            insureId = intent.getIntExtra("insureId", 0)
            periodId = intent.getIntExtra("periodId", 0)
            skuId = intent.getIntExtra("skuId", 0)
            classStudentId = intent.getIntExtra("classStudentId", 0)
            classId = intent.getIntExtra("classId", 0)
            claimStatus = intent.getIntExtra("claimStatus", 0)
            classListBean = intent.getParcelableExtra("classListBean")
        }
    }

    /**
     * Matches the route given to a newly built engine.
     */
    override fun getInitialRoute() : String?{
        return "duia_baoxian"
    }

    /**
     * Returning false keeps the cached engine alive after this activity is destroyed; only the
     * h5js == 1 branch in onDestroy ends it.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }



}
