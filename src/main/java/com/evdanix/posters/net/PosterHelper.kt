package com.evdanix.posters.net

import com.evdanix.common.UserInfoHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.posters.model.PosterBean
import com.evdanix.tool_core.helper.ApiHostHelper
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The poster platform's API, on the host of the current environment. */
object PosterHelper {
    private var api: PosterApi? = null
    private var apiBaseUrl: String? = null

    fun baseUrl(): String = ApiHostHelper.baseUrl(
        when (UserInfoHelper.getEnvironment()) {
            UserInfoHelper.ENV_RD -> "http://advert.api.rd.posters.example/"
            UserInfoHelper.ENV_TEST -> "http://advert.api.test.posters.example/"
            else -> "https://advert.api.posters.example/"
        }
    )

    @JvmStatic
    @Synchronized
    fun makeRequest(): PosterApi {
        val url = baseUrl()
        if (api == null || url != apiBaseUrl) {
            apiBaseUrl = url
            api = Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(PosterApi::class.java)
        }
        return api!!
    }

    interface PosterApi {
        @GET("app/ad/getAdList")
        fun getPosters(
            @Query("userId") userId: Int,
            @Query("displayArea") displayArea: String,
            @Query("position") position: Int,
            @Query("appId") appId: Int
        ): Observable<BaseModel<List<PosterBean>>>

        @GET("app/ad/getNoticeList")
        fun getPosterNotice(
            @Query("userId") userId: Int,
            @Query("token") token: String,
            @Query("pageSize") pageSize: Int,
            @Query("appId") appId: Int,
            @Query("pageNum") pageNum: Int,
            @Query("type") type: Int,
            @Query("loginStatus") loginStatus: Int
        ): Observable<BaseModel<List<PosterBean>>>

        @GET("app/ad/getStartupPage")
        fun getPosterStartupPage(
            @Query("userId") userId: Int,
            @Query("position") position: String,
            @Query("clientType") clientType: Int,
            @Query("type") type: Int,
            @Query("source") source: Int
        ): Observable<BaseModel<PosterBean>>

        @GET("app/ad/report")
        fun report(
            @Query("userId") userId: Int,
            @Query("adId") adId: Int,
            @Query("action") action: String,
            @Query("clickType") clickType: Int
        ): Observable<BaseModel<Any>>
    }
}
