/*
 * Loads the home page's data through HomeRepository and publishes it to LiveData fields that the
 * view reads through matching getters. Each load method puts its ids into a parameter map, hands
 * it to a repository request with an ApiObserver, and then reads the response status. Status 1
 * posts the returned data. Status 0 mostly posts null, though user info can raise a no-permission
 * flag or a time-range text instead. loadSubjects also caches the subject list as JSON and
 * switches the inherited empty, content and error views. checkMockSku and rotateArrow are separate
 * helpers: a config lookup and an arrow animation.
 */
package com.evdanix.qbank.ui.home.viewmodel

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.evdanix.onlineconfig.core.OnlineConfigManager
import com.evdanix.qbank.net.ApiObserver
import com.evdanix.qbank.net.ApiResponse
import com.evdanix.qbank.base.QbankBaseViewModel
import com.evdanix.qbank.bean.home.HomeExamInfosEntity
import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.evdanix.qbank.bean.home.HomePointsUpdateEntity
import com.evdanix.qbank.bean.home.HomeSubjectEntity
import com.evdanix.qbank.bean.home.HomeUserInfoEntity
import com.evdanix.qbank.ui.home.repository.HomeRepository
import com.google.gson.Gson

class QbankHomeViewModel : QbankBaseViewModel() {
    /**
     * Set only by checkMockSku: true when the current skuId appears in the online "MockSkus" list,
     * otherwise false.
     */
    val mockLiveData: MutableLiveData<Boolean> = MutableLiveData()                      //模拟卷
    private val repository: HomeRepository = HomeRepository()
    fun getSubjects(): MutableLiveData<ArrayList<HomeSubjectEntity>> {
        return subjectsLiveData
    }

    private val subjectsLiveData: MutableLiveData<ArrayList<HomeSubjectEntity>> = MutableLiveData()

    fun getExamInfos(): MutableLiveData<ArrayList<HomeExamInfosEntity>> {
        return examInfosLiveData
    }

    private val examInfosLiveData: MutableLiveData<ArrayList<HomeExamInfosEntity>> = MutableLiveData()
    fun getUserInfo(): MutableLiveData<HomeUserInfoEntity> {
        return userInfoLiveData
    }

    private val userInfoLiveData: MutableLiveData<HomeUserInfoEntity> = MutableLiveData()
    fun getModelInfos(): MutableLiveData<ArrayList<HomeModelInfoEntity>> {
        return modelInfosLiveData
    }

    private val modelInfosLiveData: MutableLiveData<ArrayList<HomeModelInfoEntity>> = MutableLiveData()
    fun getPointsUpdate(): MutableLiveData<HomePointsUpdateEntity> {
        return pointsUpdateLiveData
    }

    private val pointsUpdateLiveData: MutableLiveData<HomePointsUpdateEntity> = MutableLiveData()

    fun getTimeRange(): MutableLiveData<String> {
        return timeRangeLiveData
    }

    private val timeRangeLiveData: MutableLiveData<String> = MutableLiveData()
    fun getNoAuth(): MutableLiveData<Boolean> {
        return noAuthLiveData
    }

    private val noAuthLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val flagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Expanding turns the view from 0 to 180 degrees. Collapsing turns it from 180 to 360, which
     * looks the same as 0, so the arrow keeps turning in one direction. Both animations run for
     * 300 ms.
     */
    fun rotateArrow(view: View, isExpanded: Boolean) {
        if (isExpanded) {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            animator.duration = 300
            animator.start()
        } else {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 180f, 360f)
            animator.duration = 300
            animator.start()
        }
    }

    /**
     * Status 2 shows the empty view. Status 1 publishes and caches the list. Status 0 shows
     * content, or the error view when loadExams is set. A null response or any other status
     * changes nothing.
     */
    fun loadSubjects(skuId: Long, loadExams: Boolean) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        repository.requestSubjects(map,
                object : ApiObserver<ArrayList<HomeSubjectEntity>>() {
                    override fun onResult(value: ApiResponse<ArrayList<HomeSubjectEntity>>?) {
                        when (value?.getStatus()) {
                            2 -> showEmptyView()
                            1 -> {
                                subjectsLiveData.value = value.getData()
                                // The cache lives in the "qbank-setting" preferences under a key
                                // per sku. For example, skuId 7 is stored as
                                // "qbank_transfer_subject_data_7".
                                SPUtils.getInstance("qbank-setting").put(
                                        "qbank_transfer_subject_data_" + skuId,
                                        Gson().toJson(value.getData())
                                )
                                showContentView()
                            }
                            0 -> {
                                // The content view is shown first, so on failure with loadExams
                                // true the error view replaces it. With loadExams false the
                                // content view stays.
                                showContentView()
                                if (loadExams) {
                                    showErrorView()
                                }
                            }
                        }
                    }

                })
    }

    fun loadExamInfos(skuId: Long, subId: Long) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        map["subId"] = subId
        // Status 0 posts null so observers can clear old exam info. A null response or any other
        // status leaves the previous value in place.
        repository.requestExamInfos(map, object : ApiObserver<ArrayList<HomeExamInfosEntity>>() {
            override fun onResult(value: ApiResponse<ArrayList<HomeExamInfosEntity>>?) {
                when (value?.getStatus()) {
                    1 ->
                        examInfosLiveData.value = value.getData()

                    0 ->
                        examInfosLiveData.value = null

                }
            }
        })
    }

    /**
     * On failure the server code chooses the outcome. Code 552 sets the no-permission flag. Code
     * 550 with a start time posts a time range. Any other code posts null user info.
     */
    fun loadUserInfo(skuId: Long, subId: Long) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        map["subId"] = subId
        repository.requestUserInfo(map, object : ApiObserver<HomeUserInfoEntity>() {
            override fun onResult(value: ApiResponse<HomeUserInfoEntity>?) {
                when (value?.getStatus()) {
                    1 -> userInfoLiveData.value = value.getData()
                    0 -> {
                        // The return stops userInfoLiveData from being touched, so observers see
                        // only the no-permission signal.
                        if (value.getCode() == 552) {//暂无权限
                            noAuthLiveData.value = true
                            return
                        }
                        val data = value.getData()
                        if (value.getCode() == 550 && data != null && data.startTime != null) {
                            // The range is built as startTime, then "~", then endTime. For
                            // example, start "A" and end "B" give "A~B". User info is not updated
                            // in this case.
                            timeRangeLiveData.value = "${data.startTime}~${data.endTime}"
                        } else {
                            userInfoLiveData.value = null
                        }
                    }
                }
            }
        })
    }

    fun loadModelInfos(skuId: Long, subId: Long) {
        val map = HashMap<String, Any>()
        map["skuId"] = skuId
        map["subId"] = subId
        // Same pattern as exam info: status 1 posts the list, 0 posts null, and anything else is
        // ignored.
        repository.requestModelInfos(map, object : ApiObserver<ArrayList<HomeModelInfoEntity>>() {
            override fun onResult(value: ApiResponse<ArrayList<HomeModelInfoEntity>>?) {
                when (value?.getStatus()) {
                    1 -> modelInfosLiveData.value = value.getData()
                    0 -> modelInfosLiveData.value = null
                }
            }

        })
    }

    fun loadPointsUpdate(subId: Long) {
        val map = HashMap<String, Any>()
        map["subId"] = subId
        // Sends only subId, unlike the other loads, which also send skuId.
        repository.requestPointsUpdate(map, object : ApiObserver<HomePointsUpdateEntity>() {
            override fun onResult(value: ApiResponse<HomePointsUpdateEntity>?) {
                when (value?.getStatus()) {
                    1 -> pointsUpdateLiveData.value = value.getData()
                    0 -> pointsUpdateLiveData.value = null
                }
            }

        })
    }

    /**
     * 校验是否是模拟卷sku
     * */
    fun checkMockSku(context: Context, skuId: Int) {
        //1.获取线上配置的模拟卷skuId
        val mockSkus = OnlineConfigManager.getInstance().getConfig(context, "MockSkus")
        // If the config value is missing or empty, nothing counts as a mock sku, so false is
        // posted.
        if (mockSkus.isNullOrEmpty()) {
            mockLiveData.value = false
            return
        }
        //2.判断当前sku是否是模拟卷sku
        val mockSkuArray = mockSkus.split(",")
        // Matching is exact string equality on each comma-separated entry. For example, "12,34"
        // with skuId 34 gives true, but "12, 34" gives false because of the space.
        mockLiveData.value = (mockSkuArray.contains(skuId.toString()))
    }
}
