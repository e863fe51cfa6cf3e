/*
 * Declares form-encoded POST endpoints of the class service; each returns an RxJava Observable of
 * the shared BaseModel wrapper. The base URL and converters come from the Retrofit instance that
 * creates the interface. Parameters are sent under the names in their @Field annotations, so
 * renaming a Kotlin parameter changes nothing on the wire, but changing an annotation does.
 */
package com.evdanix.ai_class.api

import com.evdanix.ai_class.entity.ChapterBean
import com.evdanix.ai_class.entity.ClassChapterBeam
import com.evdanix.ai_class.entity.ClassShortInfo
import com.evdanix.ai_class.entity.ExtensionEntranceBean
import com.evdanix.ai_class.entity.MengKeLiveInfo
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.net.BaseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The class service's calls for a class's home and teacher dialogues. */
interface AiClassApi {
    /**
     * The class and SKU select the dialogues, and userId is sent as a Long.
     */
    @FormUrlEncoded
    @POST("classes/famousDialogue/list")
    fun getFamousDialogueList(@Field("classId") classId: Int, @Field("skuId") skuId: Int,
                              @Field("userId") userId: Long): Observable<BaseModel<ArrayList<TeacherDialogueBean>>>

    /**
     * userId is an Int here but a Long in other calls, so callers have to convert the id to the
     * type each call takes.
     */
    @FormUrlEncoded
    @POST("classes/shortInfo")
    fun getClassShortInfo(@Field("userId") userId: Int, @Field("studentId") studentId: Int,
                          @Field("classStudentId") classStudentId: Int): Observable<BaseModel<ClassShortInfo>>

    /**
     * Keyed by user and class-student id alone, with no class id.
     */
    @FormUrlEncoded
    @POST("classes/extension/entrance")
    fun getExtensionEntrance(@Field("userId") userId: Int,
                             @Field("classStudentId") classStudentId: Int): Observable<BaseModel<ExtensionEntranceBean>>

    /**
     * The only call here without a user id.
     */
    @FormUrlEncoded
    @POST("classes/chapters")
    fun getChapters(@Field("classId") classId: Int, @Field("skuId") skuId: Int): Observable<BaseModel<ArrayList<ChapterBean>>>

    /**
     * listType goes as free text and is not checked on this side.
     */
    @FormUrlEncoded
    @POST("classes/qbank/chapters")
    fun getQbankChapters(@Field("classId") classId: Int, @Field("listType") listType: String,
                         @Field("userId") userId: Long): Observable<BaseModel<ArrayList<ClassChapterBeam>>>

    /**
     * testPaperIds is sent as one string field, and the answer is also a single string.
     */
    @FormUrlEncoded
    @POST("classes/qbank/export")
    fun exportQuestions(@Field("classId") classId: Int, @Field("listType") listType: String, @Field("userId") userId: Long,
                        @Field("testPaperIds") testPaperIds: String): Observable<BaseModel<String>>

    /**
     * Answers a list of strings for the class and user.
     */
    @FormUrlEncoded
    @POST("classes/famousDialogue/redPacket")
    fun getDialogueRedPackets(@Field("classId") classId: Int, @Field("userId") userId: Long): Observable<BaseModel<ArrayList<String>>>

    /**
     * lectureId is text here, and userId is an Int.
     */
    @FormUrlEncoded
    @POST("classes/mengke/liveInfo")
    fun getMengKeLiveInfo(@Field("userId") userId: Int, @Field("lectureId") lectureId: String): Observable<BaseModel<MengKeLiveInfo>>

    /**
     * Reports viewing progress, and the answer body is untyped (Any). All eight fields, isBack
     * included, go as plain form values.
     */
    @FormUrlEncoded
    @POST("classes/course/videoProgress")
    fun postVideoProgress(@Field("userId") userId: Long, @Field("classId") classId: Int, @Field("courseId") courseId: Long,
                          @Field("lectureId") lectureId: String, @Field("videoType") videoType: Int, @Field("videoTime") videoTime: Int,
                          @Field("progress") progress: Int, @Field("isBack") isBack: Int): Observable<BaseModel<Any>>
}
