package com.evdanix.ssx.app_ssx.repository

import com.evdanix.ssx.app_ssx.net.SsxHttpManager
import com.evdanix.ssx.lib_common.ssx.bean.NotifyBookBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The books offered to the user, delivered on the main thread (an empty list when none). */
class BookRepository {

    fun fetchNotifyBookList(skuId: Int, userId: Int): Observable<List<NotifyBookBean>> =
        SsxHttpManager.getInstance().service.getNotifyBookList(skuId, userId)
            .map { it.resInfo ?: emptyList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
