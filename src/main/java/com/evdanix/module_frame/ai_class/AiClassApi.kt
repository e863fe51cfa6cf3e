/*
 * Form-encoded POSTs, each wrapped in BaseModel: a user's class list and one course's extra info.
 */
package com.evdanix.module_frame.ai_class

import com.evdanix.tool_core.net.BaseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The class service: the classes a user has joined. */
interface AiClassApi {
    @FormUrlEncoded
    @POST("/classes/getClassList")
    fun getClassList(@Field("userId") userId: Long): Observable<BaseModel<ArrayList<ClassListBean>>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, unlike
     * the absolute path of getClassList.
     */
    @FormUrlEncoded
    @POST("classes/course/extraInfo")
    fun getCourseExtraInfo(@Field("courseId") courseId: Int, @Field("classStudentId") classStudentId: Int,
                           @Field("classTypeId") classTypeId: Int): Observable<BaseModel<CourseExtraInfoBean>>
}
