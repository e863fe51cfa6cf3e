package com.evdanix.qbank.net

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

/** Hands each server answer to onResult; a failed request arrives as status 0. */
abstract class ApiObserver<T> : Observer<ApiResponse<T>> {

    abstract fun onResult(value: ApiResponse<T>?)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: ApiResponse<T>) = onResult(t)

    override fun onError(e: Throwable) = onResult(ApiResponse(0, -1, null))

    override fun onComplete() {}
}

/** Sends the request off the main thread and hands its answer to observer on the main thread. */
fun <T> Observable<ApiResponse<T>>.request(observer: ApiObserver<T>) =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
