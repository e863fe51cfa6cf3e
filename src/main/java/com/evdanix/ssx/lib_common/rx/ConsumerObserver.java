/*
 * Adapts Consumers to an RxJava Observer: each item goes to onNext, and the optional error
 * Consumer gets both stream errors and exceptions thrown while handling an item. onSubscribe and
 * onComplete do nothing, so the Disposable is not kept.
 */
package com.evdanix.ssx.lib_common.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** An Observer that hands each item to a Consumer and an error to an error Consumer, if any. */
public class ConsumerObserver<T> implements Observer<T> {

    private final Consumer<T> onNext;
    private final Consumer<Throwable> onError;

    public ConsumerObserver(Consumer<T> onNext) {
        this(onNext, null);
    }

    public ConsumerObserver(Consumer<T> onNext, Consumer<Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            onNext.accept(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (onError != null) {
            // An exception from the error Consumer is swallowed, as is any error when no error
            // Consumer was given.
            try {
                onError.accept(e);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onComplete() {
    }
}
