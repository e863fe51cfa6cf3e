package com.evdanix.module_frame.ai_class

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.evdanix.account.LoginState
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.tool_core.net.MVPModelCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The user's classes: fetched from the class service, kept for [getClassList], and opened.
 */
object AiClassFrameHelper {

    private var classList: List<ClassListBean>? = null

    @JvmStatic
    fun getInstance(): AiClassFrameHelper = this

    /** The classes from the last successful [getClassListByNet]. */
    @JvmStatic
    fun getClassList(): List<ClassListBean>? = classList

    /** Fetches the logged-in user's classes; the callback runs on the main thread. */
    @JvmStatic
    fun getClassListByNet(callbacks: MVPModelCallbacks<Any>) {
        Retrofit.Builder()
            .baseUrl(ApiHostHelper.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(AiClassApi::class.java)
            .getClassList(LoginState.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                if (model.state == 0) {
                    classList = model.resInfo ?: arrayListOf()
                    callbacks.onSuccess(classList)
                } else {
                    callbacks.onException(model)
                }
            }, { callbacks.onError(it) })
    }

    @JvmStatic
    fun jumpAiClassActivity(context: Context, bean: ClassListBean) {
        val intent = Intent(context, AiClassActivity::class.java).putExtra("classBean", bean as Parcelable)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
