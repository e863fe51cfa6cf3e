/*
 * Each refresh sets networkState to LOADING and requests the goods. For a logged-in user it then
 * loads the user's class list before publishing; a user who is not logged in gets the goods
 * directly. Every path that succeeds ends in deliver. A failed goods request sets only
 * networkState to FAILED and leaves goodsList as it was.
 */
package com.android.duia.courses.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.duia.courses.model.GoodsBean
import com.android.duia.courses.net.CourseHelper
import com.android.duia.courses.net.NetworkState
import com.android.duia.courses.net.Status
import com.evdanix.account.LoginState
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The goods of one course type for a SKU. For a logged-in user the goods whose class type is among
 * the user's topic classes (courseType 1) are marked purchased, and expired when that class is
 * (type 6); those classes are kept in userClasses.
 */
class GoodsViewModel(private var skuId: Int, private val courseType: Int) : ViewModel() {
    val goodsList = MutableLiveData<ArrayList<GoodsBean>>()
    val networkState = MutableLiveData<NetworkState>()
    val userClasses = MutableLiveData<List<ClassListBean>>()
    private val disposables = CompositeDisposable()

    /**
     * Takes effect on the next refresh; the list already loaded is not reloaded.
     */
    fun setSkuId(skuId: Int) {
        this.skuId = skuId
    }

    fun refresh() {
        networkState.value = NetworkState(Status.LOADING)
        // Subscriptions are kept until onCleared disposes them all.
        disposables.add(CourseHelper.makeRequest().getGoodsListByType(skuId, courseType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                val goods = model.resInfo ?: arrayListOf()
                // Without a login, purchased and expired stay at their parsed defaults.
                if (LoginState.isLogin()) markPurchased(goods) else deliver(goods)
            }, { networkState.value = NetworkState(Status.FAILED, it.message) }))
    }

    private fun markPurchased(goods: ArrayList<GoodsBean>) {
        AiClassFrameHelper.getClassListByNet(object : MVPModelCallbacks<Any> {
            override fun onSuccess(result: Any?) {
                // Only topic classes (courseType 1) count, and a null class list counts as empty.
                val classes = AiClassFrameHelper.getClassList().orEmpty().filter { it.courseType == 1 }
                userClasses.value = classes
                for (bean in goods) {
                    // Goods are matched to classes by classTypeId, and the first matching class in
                    // the list wins. Example: a good with classTypeId 12 and a user class of type
                    // 12 whose type is 6 gives purchased true and expired true.
                    val userClass = classes.firstOrNull { it.classTypeId == bean.classTypeId }
                    bean.purchased = userClass != null
                    bean.expired = userClass?.type == 6
                }
                deliver(goods)
            }

            // When the class list can't be loaded, the goods are still delivered, unmarked, so the
            // page still leaves its loading state.
            override fun onException(model: BaseModel<*>?) = deliver(goods)

            override fun onError(throwable: Throwable?) = deliver(goods)
        })
    }

    /**
     * The state is set before the list, so observers of goodsList already see SUCCESS.
     */
    private fun deliver(goods: ArrayList<GoodsBean>) {
        networkState.value = NetworkState(Status.SUCCESS)
        goodsList.value = goods
    }

    /**
     * Cancels any goods request still running.
     */
    override fun onCleared() {
        disposables.dispose()
    }
}
