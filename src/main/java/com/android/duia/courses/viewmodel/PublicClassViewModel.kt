/*
 * Fetches the public classes of the next RECENT_DAYS for a SKU and the current user, sorts them by
 * start time and publishes them with a header row before each day. The earliest class is also
 * posted on its own. A failed request sets only networkState to FAILED and keeps the previous
 * lists.
 */
package com.android.duia.courses.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.duia.courses.net.CourseHelper
import com.android.duia.courses.net.NetworkState
import com.android.duia.courses.net.Status
import com.evdanix.account.LoginState
import com.evdanix.three_in_one.model.PublicClassBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * The public classes of the coming days, by day: a header row (isGroup) before each day's classes.
 */
class PublicClassViewModel : ViewModel() {
    val publicClasses = MutableLiveData<ArrayList<PublicClassBean>>()
    val networkState = MutableLiveData<NetworkState>()
    /** The first class of the list. */
    val firstClass = MutableLiveData<PublicClassBean>()
    private val disposables = CompositeDisposable()

    fun fetchPublicClasses(skuId: Int) {
        networkState.value = NetworkState(Status.LOADING)
        // A user who is not logged in is sent as user id 0.
        disposables.add(CourseHelper.makeRequest()
            .getMainPagePublicClassRecent(skuId, RECENT_DAYS, LoginState.getUserId().toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                val classes = (model.resInfo ?: arrayListOf()).sortedBy { it.startDate }
                // The state goes first: a SUCCESS after an empty list would hide its empty hint.
                networkState.value = NetworkState(Status.SUCCESS)
                publicClasses.value = withDayHeaders(classes)
                // When the list is empty, firstClass keeps its old value.
                classes.firstOrNull()?.let { firstClass.value = it }
            }, { networkState.value = NetworkState(Status.FAILED, it.message) }))
    }

    /**
     * Walks the sorted list and inserts a header whenever the calendar day changes. Example:
     * classes at 9:00 and 20:00 on one day and at 10:00 the next give header, class, class,
     * header, class.
     */
    private fun withDayHeaders(classes: List<PublicClassBean>): ArrayList<PublicClassBean> {
        val rows = ArrayList<PublicClassBean>()
        var lastDay = -1L
        for (bean in classes) {
            val day = dayOf(bean.startDate)
            if (day != lastDay) {
                // A header is a new bean that carries only isGroup and the start time of its day's
                // first class.
                rows.add(PublicClassBean().apply { isGroup = true; startDate = bean.startDate })
                lastDay = day
            }
            // Clears the flag on beans from the server, so none of them is taken for a header.
            bean.isGroup = false
            rows.add(bean)
        }
        return rows
    }

    /**
     * A day key of year × 1000 plus day of year, in the device's time zone. Day 45 of year Y gives
     * Y × 1000 + 45, so different days always get different keys.
     */
    private fun dayOf(millis: Long): Long = Calendar.getInstance().run {
        timeInMillis = millis
        get(Calendar.YEAR) * 1000L + get(Calendar.DAY_OF_YEAR)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    companion object {
        /**
         * Days ahead that the request asks for.
         */
        const val RECENT_DAYS = 7
    }
}
