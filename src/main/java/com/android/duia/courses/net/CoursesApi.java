/*
 * Retrofit interface declaring the form-encoded POST endpoints for banners, live records, public
 * classes, goods, subscriptions and payment. Each call returns an RxJava Observable of a BaseModel
 * envelope. The same relative paths work against any of the three host constants, and the choice
 * of host is left to whoever builds the Retrofit instance.
 */
package com.android.duia.courses.net;

import com.android.duia.courses.model.BannerBean;
import com.evdanix.tool_core.net.BaseModel;
import com.android.duia.courses.model.ClassResultInfo;
import com.android.duia.courses.model.GoodsBean;
import com.android.duia.courses.model.GoodsDetail;
import com.android.duia.courses.model.PayResultBean;
import com.evdanix.three_in_one.model.PublicClassBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation from these annotations, so the Observable return type only
 * works if an RxJava call adapter is registered on that Retrofit instance.
 */
public interface CoursesApi {
    /**
     * The production host uses https, while the test and rd hosts below use plain http.
     */
    String API_KETANG_URL = "https://ketang.api.courses.example/";
    String API_KETANG_TEST_URL = "http://ketang.api.test.courses.example/";
    String API_KETANG_RD_URL = "http://ketang.api.rd.courses.example/";

    /**
     * The three path constants are named so that several methods can share them; the banner,
     * goods, subscription and pay methods write their paths inline instead.
     */
    String KETANG_USER_UPLOAD_LIVING_RECORD = "/area/setLiveRecord";
    /**
     * Two methods post to this path with different field sets: the today list also sends playType,
     * and the main-page variant omits it.
     */
    String KETANG_POST_PUBLIC_CLASS_TODAY = "/live/findToday";
    String KETANG_POST_PUBLIC_CLASS_RECENT = "/live/findRecent";

    /**
     * 获取Banner
     */
    @FormUrlEncoded
    @POST("/appBanner/findBannerList")
    Observable<BaseModel<ArrayList<BannerBean>>> getBannerList(@Field("appType") int appType,
                                                               @Field("skuId") int skuId,
                                                               @Field("position") int position,
                                                               @Field("platform") int platform);

    /**
     * 上传直播记录
     */
    @FormUrlEncoded
    @POST(KETANG_USER_UPLOAD_LIVING_RECORD)
    Observable<BaseModel<String>> setLiveRecord(@Field("userId") long userId,
                                                @Field("areaId") int areaId,
                                                @Field("liveId") int liveId);

    /**
     * 获取今日公开课
     */
    @FormUrlEncoded
    @POST(KETANG_POST_PUBLIC_CLASS_TODAY)
    Observable<BaseModel<ArrayList<PublicClassBean>>> getTodayPublicClass(@Field("skuId") int skuId,
                                                               @Field("playType") int playType,
                                                               @Field("userId") int userId);


    /**
     * 主页获取今日公开课
     */
    @FormUrlEncoded
    @POST(KETANG_POST_PUBLIC_CLASS_TODAY)
    Observable<BaseModel<ArrayList<PublicClassBean>>> getMainPagePublicClass(@Field("skuId") int skuId,
                                                                      @Field("userId") int userId);

    /**
     * 主页获取最近公开课
     */
    @FormUrlEncoded
    @POST(KETANG_POST_PUBLIC_CLASS_RECENT)
    Observable<BaseModel<ArrayList<PublicClassBean>>> getMainPagePublicClassRecent(@Field("skuId") int skuId,
                                                                      @Field("day") int day,
                                                                      @Field("userId") int userId);

    /**
     * 按课程类型获取商品列表
     */
    @FormUrlEncoded
    @POST("/commodity/commodityListByCourseType")
    Observable<BaseModel<ArrayList<GoodsBean>>> getGoodsListByType(@Field("skuId") int skuId,
                                                                   @Field("courseType") int courseType);

    @FormUrlEncoded
    @POST("/live/getSubscribeNum")
    Observable<BaseModel<Integer>> getSubscribeNum(@Field("liveCourseId") long lessonId,
                                                   @Field("type") int isOpenCourse,
                                                   @Field("userId") long userId);

    /**
     * Fetches the detail of a single commodity by its id.
     */
    @FormUrlEncoded
    @POST("/lightWeight/commodityDetail")
    Observable<BaseModel<GoodsDetail>> commodityDetail(@Field("commodityId") int commodityId);

    @FormUrlEncoded
    @POST("/pay/validateBalance")
    Observable<BaseModel<PayResultBean>> payDirectly(
            @Field("userId") String userId,
            @Field("comId") int comId,
            @Field("studyPack") String studyPack,
            @Field("insuranceId") int insuranceId,
            @Field("address") String address,
            @Field("mobile") String mobile,
            @Field("province") String province,
            @Field("city") String city,
            @Field("detailAddress") String detailAddress,
            @Field("qqNum") String qqNum,
            @Field("qqValidate") String qqValidate,
            @Field("discountCode") String discountCode,
            @Field("guaType") int guaType,
            @Field("promotionId") int promotionId,
            @Field("AppVersion") String AppVersion,
            @Field("appType") int appType,
            @Field("platform") int platform);

    /**
     * Unlike the live-record and subscription calls, which take userId as a long, this call sends
     * userId as a String, together with payNum.
     */
    @FormUrlEncoded
    @POST("/pay/payClasses")
    Observable<BaseModel<ClassResultInfo>> payClasses(
            @Field("userId") String userId,
            @Field("payNum") String payNum);
}
