/*
 * Retrofit declarations that return RxJava Observables of BaseModel. Today's classes are requested
 * by a form-encoded POST, and the short video page by GET query parameters. Retrofit leaves a null
 * userName or categoryId out of the query.
 */
package com.evdanix.three_in_one.net

import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.tool_core.net.BaseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The three-in-one card's requests to the ketang API. */
interface ThreeInOneApi {
    /** Today's public classes of a SKU. */
    @FormUrlEncoded
    @POST("live/findToday")
    fun getTodayPublicClass(@Field("skuId") skuId: Int, @Field("playType") playType: Int,
                            @Field("userId") userId: Int): Observable<BaseModel<ArrayList<PublicClassBean>>>

    /** The "teacher says" short videos, newest first. */
    @GET("smallVideo/list")
    fun getSmallVideoList(@Query("skuId") skuId: Int, @Query("userId") userId: Int, @Query("userName") userName: String?,
                          @Query("pageIndex") pageIndex: Int, @Query("categoryId") categoryId: Int?): Observable<BaseModel<SmallVideos>>

    /**
     * The body of the short video response. videos stays null unless the response fills it.
     */
    class SmallVideos {
        var videos: List<SmallVideo>? = null
    }

    /**
     * One short video. Its id is kept as text, and both fields may be null.
     */
    class SmallVideo {
        var id: String? = null
        var content: String? = null
    }
}
