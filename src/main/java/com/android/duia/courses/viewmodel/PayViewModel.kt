/*
 * Each call sends one claim request, observed on the main thread. The result is put on the bean
 * passed in, when there is one, and then posted to payStatus.
 */
package com.android.duia.courses.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.duia.courses.model.GoodsBean
import com.android.duia.courses.model.PayResult
import com.android.duia.courses.model.Result
import com.android.duia.courses.net.CourseHelper
import com.evdanix.account.LoginState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Claims a free course with /pay/validateBalance: state 0 is a success, any other answer or a
 * failed request a failure with its message. The result goes to payStatus and onto the bean.
 */
class PayViewModel : ViewModel() {
    val payStatus = MutableLiveData<PayResult>()
    var disposable: Disposable? = null

    /**
     * Only the user id and the commodity id vary. The other fields are sent blank or zero,
     * together with the fixed app version, type and platform.
     */
    fun payDirectly(commodityId: Int, bean: GoodsBean? = null) {
        // Each call replaces the stored disposable, so onCleared disposes only the latest request.
        disposable = CourseHelper.makeRequest().payDirectly(LoginState.getUserId().toString(), commodityId,
            "", 0, "", "", "", "", "", "", "", "", 0, 0, APP_VERSION, APP_TYPE, PLATFORM_ANDROID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                deliver(bean, if (model.state == 0) PayResult(Result.SUCCESS, model.stateInfo)
                else PayResult(Result.FAILED, model.stateInfo ?: "领取失败"))
            }, { deliver(bean, PayResult(Result.FAILED, "网络异常，请稍后重试")) })
    }

    /**
     * The bean is updated before payStatus fires, so an observer reading bean.payResult sees the
     * new result.
     */
    private fun deliver(bean: GoodsBean?, result: PayResult) {
        bean?.payResult = result
        payStatus.value = result
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    companion object {
        const val APP_VERSION = "1.0"
        const val APP_TYPE = 1
        const val PLATFORM_ANDROID = 1
    }
}
