package com.evdanix.qbank.api

import com.evdanix.qbank.bean.QbankListItemEntity
import com.evdanix.qbank.bean.home.*
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.net.ApiResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** The question-bank server. */
interface QbankApi {
    @FormUrlEncoded
    @POST("qbank/home/subjects")
    fun subjects(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<ArrayList<HomeSubjectEntity>>>

    @FormUrlEncoded
    @POST("qbank/home/examInfos")
    fun examInfos(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<ArrayList<HomeExamInfosEntity>>>

    @FormUrlEncoded
    @POST("qbank/home/userInfo")
    fun userInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<HomeUserInfoEntity>>

    @FormUrlEncoded
    @POST("qbank/home/modelInfos")
    fun modelInfos(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<ArrayList<HomeModelInfoEntity>>>

    @FormUrlEncoded
    @POST("qbank/home/pointsUpdate")
    fun pointsUpdate(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<HomePointsUpdateEntity>>

    /** Deletes the user's records of one practice mode (8 special practice, 21 testing points). */
    @FormUrlEncoded
    @POST("qbank/record/delete")
    fun deleteRecords(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<Any>>

    /** The testing points that hold wrong questions. */
    @FormUrlEncoded
    @POST("qbank/wrong/testingPoints")
    fun testingPoints(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<ArrayList<TestingPointsEntity>>>

    @FormUrlEncoded
    @POST("qbank/wrong/clear")
    fun clearWrongTopics(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<Any>>

    /** One list of the question bank, by path (special/list, points/list, chapter/list, wrong/newest, wrong/random). */
    @FormUrlEncoded
    @POST("qbank/{list}")
    fun list(@Path("list", encoded = true) list: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ApiResponse<ArrayList<QbankListItemEntity>>>
}
