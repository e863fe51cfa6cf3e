package com.android.duia.courses.net

import com.evdanix.tool_core.helper.ApiHostHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object CourseHelper {

    /** The course API at its base URL (the ssx.api.base setting when given). */
    @JvmStatic
    fun makeRequest(): CoursesApi = Retrofit.Builder()
        .baseUrl(ApiHostHelper.baseUrl(CoursesApi.API_KETANG_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(CoursesApi::class.java)
}
