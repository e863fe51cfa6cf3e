package com.evdanix.qbank.ui.wrongset.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.base.QbankBaseViewModel
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.net.ApiObserver
import com.evdanix.qbank.net.ApiResponse
import com.evdanix.qbank.net.request

class QbankWrongTopicSetViewModel : QbankBaseViewModel() {

    private val showTopicSetTab: MutableLiveData<Boolean> = MutableLiveData()
    private val testingPointsList: MutableLiveData<ArrayList<TestingPointsEntity>> = MutableLiveData()
    private val moreButtonVisible: MutableLiveData<Boolean> = MutableLiveData()
    val editMode: MutableLiveData<Boolean> = MutableLiveData(false)
    val exportState: MutableLiveData<Boolean> = MutableLiveData(false)
    /** Set after each clear: the pages ask the server again. */
    val cleared: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getShowTopicSetTab(): MutableLiveData<Boolean> = showTopicSetTab

    fun getTestingPointsList(): MutableLiveData<ArrayList<TestingPointsEntity>> = testingPointsList

    fun getMoreButtonVisible(): MutableLiveData<Boolean> = moreButtonVisible

    fun isEditMode(): Boolean = editMode.value == true

    fun setEditMode(editing: Boolean) {
        editMode.value = editing
    }

    fun setExportState(exporting: Boolean) {
        exportState.value = exporting
    }

    /**
     * Loads the testing points with wrong questions. An answer (even an empty one) shows the
     * topic-set tab; a failure shows the two lists only.
     */
    fun requestTestingPoints(skuId: Long) = loadTestingPoints(skuId) { showTopicSetTab.value = it }

    /** Asks for the testing points; answered tells whether an answer came. */
    private fun loadTestingPoints(skuId: Long, answered: (Boolean) -> Unit) {
        val map = hashMapOf<String, Any>("skuId" to skuId, "userId" to QbankApiHolder.QbankUserConfig.getUserId())
        QbankApiHolder.getApi().testingPoints(map).request(object : ApiObserver<ArrayList<TestingPointsEntity>>() {
            override fun onResult(value: ApiResponse<ArrayList<TestingPointsEntity>>?) {
                if (value != null && value.getStatus() != 0) {
                    testingPointsList.value = value.getData() ?: arrayListOf()
                    answered(true)
                } else {
                    answered(false)
                }
            }
        })
    }

    /**
     * Clears the wrong questions of the set; once cleared there is nothing left, so the more button goes, and
     * every page (the testing points too, when shown) shows the server's new answer.
     */
    fun clearWrongTopics(mId: Long, chapterId: Int, pointId: Int, paperId: Int, type: Int, info: HashMap<String, Any>) {
        val map = HashMap<String, Any>(info)
        map["userId"] = QbankApiHolder.QbankUserConfig.getUserId()
        map["mId"] = mId
        map["chapterId"] = chapterId
        map["pointId"] = pointId
        map["paperId"] = paperId
        map["type"] = type
        QbankApiHolder.getApi().clearWrongTopics(map).request(object : ApiObserver<Any>() {
            override fun onResult(value: ApiResponse<Any>?) {
                if (value?.getStatus() == 1) {
                    if (showTopicSetTab.value == true) loadTestingPoints(QbankApiHolder.QbankUserConfig.getSkuId()) {}
                    moreButtonVisible.value = false
                    cleared.value = true
                } else {
                    showErrorView()
                }
            }
        })
    }
}
