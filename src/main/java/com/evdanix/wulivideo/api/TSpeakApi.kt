/*
 * Describes the short-video server's HTTP endpoints for Retrofit, with every response body wrapped
 * in TSpeakResult and converted by Gson. TSpeakApi.get() builds a client against the current base
 * URL whose callbacks run on the main thread, and the result() extension enqueues one of its calls
 * and flattens the outcome into a (code, data) callback. GET endpoints take query parameters; POST
 * endpoints send form fields.
 */
package com.evdanix.wulivideo.api

import android.os.Handler
import android.os.Looper
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.wulivideo.entity.CategoryEntity
import com.evdanix.wulivideo.entity.TSpeakEntity
import com.evdanix.wulivideo.entity.TSpeakEntityPack
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's answer: code 0 is success. */
class TSpeakResult<T> {
    /**
     * Passed unchanged to the result() callback; result() itself uses -1 for a request that ended
     * without a body.
     */
    var code = 0
    var msg: String? = null
    var data: T? = null
}

/**
 * Data of praise(); both fields stay 0 when the JSON lacks them, since the no-argument constructor
 * sets them first.
 */
class PraiseResult {
    var userRegisterPraiseId = 0
    var allPraise = 0
}

/** The short-video server API. */
interface TSpeakApi {
    @GET("tspeak/categories")
    fun categories(): Call<TSpeakResult<List<CategoryEntity>>>

    @GET("tspeak/videos")
    fun videos(@Query("categoryId") categoryId: Int, @Query("page") page: Int, @Query("userId") userId: Long): Call<TSpeakResult<List<TSpeakEntity>>>

    @GET("tspeak/collects")
    fun collects(@Query("userId") userId: Long, @Query("page") page: Int): Call<TSpeakResult<List<TSpeakEntity>>>

    @GET("tspeak/search")
    fun search(@Query("appType") appType: Int, @Query("searchType") searchType: Int, @Query("keyword") keyword: String): Call<TSpeakResult<TSpeakEntityPack>>

    @FormUrlEncoded
    @POST("tspeak/praise")
    fun praise(@Field("videoId") videoId: Int, @Field("userId") userId: Long, @Field("type") type: Int): Call<TSpeakResult<PraiseResult>>

    @FormUrlEncoded
    @POST("tspeak/collect")
    fun collect(@Field("videoId") videoId: Int, @Field("userId") userId: Long, @Field("type") type: Int): Call<TSpeakResult<Int>>

    @FormUrlEncoded
    @POST("tspeak/comment/praise")
    fun praiseComment(@Field("commentId") commentId: String, @Field("userName") userName: String, @Field("type") type: Int): Call<TSpeakResult<Any>>

    @FormUrlEncoded
    @POST("tspeak/share")
    fun share(@Field("videoId") videoId: String, @Field("userId") userId: Long): Call<TSpeakResult<Int>>

    @FormUrlEncoded
    @POST("tspeak/progress")
    fun progress(@Field("videoId") videoId: String, @Field("userId") userId: Long, @Field("progress") progress: Int): Call<TSpeakResult<Any>>

    @FormUrlEncoded
    @POST("tspeak/commodity/click")
    fun commodityClick(@Field("videoId") videoId: String, @Field("userId") userId: Long): Call<TSpeakResult<Any>>

    @GET("tspeak/comments")
    fun comments(@Query("videoId") videoId: String): Call<TSpeakResult<List<TSpeakRemarkEntity.CommentsBean>>>

    @FormUrlEncoded
    @POST("tspeak/comment/add")
    fun addComment(@Field("videoId") videoId: String, @Field("userId") userId: Long, @Field("content") content: String): Call<TSpeakResult<TSpeakRemarkEntity.CommentsBean>>

    @FormUrlEncoded
    @POST("tspeak/comment/delete")
    fun deleteComment(@Field("commentId") commentId: String, @Field("userId") userId: Long): Call<TSpeakResult<Any>>

    /**
     * get() builds a new Retrofit and proxy on every call, so each call reads the base URL afresh;
     * the callback executor posts each callback to the main looper, which is how result() delivers
     * on the main thread.
     */
    companion object {
        /** Built for the current base URL (the ssx.api.base setting may change it). */
        @JvmStatic
        fun get(): TSpeakApi = Retrofit.Builder().baseUrl(ApiHostHelper.getBaseUrl())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create()).build().create(TSpeakApi::class.java)
    }
}

/** Runs the call; the callback gets (code, data) on the main thread, code -1 when the request failed. */
fun <T> Call<TSpeakResult<T>>.result(callback: (Int, T?) -> Unit) {
    // enqueue runs the request off the calling thread and returns at once; the callback arrives
    // later through the executor set in get().
    enqueue(object : Callback<TSpeakResult<T>> {
        override fun onResponse(call: Call<TSpeakResult<T>>, response: Response<TSpeakResult<T>>) {
            val body = response.body()
            // Retrofit leaves body null for a non-2xx HTTP status, which is reported as -1 like a
            // failure; otherwise the server's code and data pass through, e.g. a body of code 3
            // with no data gives (3, null).
            if (body == null) callback(-1, null) else callback(body.code, body.data)
        }

        // Network and conversion errors also map to -1; the throwable is not passed on.
        override fun onFailure(call: Call<TSpeakResult<T>>, t: Throwable) = callback(-1, null)
    })
}
