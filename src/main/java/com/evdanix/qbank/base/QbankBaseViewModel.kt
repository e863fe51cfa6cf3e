package com.evdanix.qbank.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base of the question-bank view models: viewStatus tells the screen what to show. */
open class QbankBaseViewModel : ViewModel() {

    val viewStatus: MutableLiveData<Int> = MutableLiveData()

    fun showContentView() {
        viewStatus.value = STATUS_CONTENT
    }

    fun showEmptyView() {
        viewStatus.value = STATUS_EMPTY
    }

    fun showErrorView() {
        viewStatus.value = STATUS_ERROR
    }

    companion object {
        const val STATUS_ERROR = 0
        const val STATUS_CONTENT = 1
        const val STATUS_EMPTY = 2
    }
}
