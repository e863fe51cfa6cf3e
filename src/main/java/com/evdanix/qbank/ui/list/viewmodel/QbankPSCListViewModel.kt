/*
 * Deletes one mode's practice records for a user and publishes the outcome as Boolean LiveData
 * that the screen observes.
 */
package com.evdanix.qbank.ui.list.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.base.QbankBaseViewModel
import com.evdanix.qbank.net.ApiObserver
import com.evdanix.qbank.net.ApiResponse
import com.evdanix.qbank.net.request

class QbankPSCListViewModel : QbankBaseViewModel() {

    private val deleteResult: MutableLiveData<Boolean> = MutableLiveData()

    fun getDeleteResult(): MutableLiveData<Boolean> = deleteResult

    /** Deletes the user's records of one mode (8 special practice, 21 testing points); posts whether it worked. */
    fun deleteRecords(userId: Long, type: Int) {
        QbankApiHolder.getApi().deleteRecords(hashMapOf("userId" to userId, "type" to type))
                .request(object : ApiObserver<Any>() {
                    override fun onResult(value: ApiResponse<Any>?) {
                        // Only status 1 posts true; a failure (status 0), a status-2 answer or a
                        // null answer all post false.
                        deleteResult.value = value?.getStatus() == 1
                    }
                })
    }
}
