package com.evdanix.tool_core.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one API answer: state 0 with data goes to onSuccess, any other answer to onException,
 * a failed request to onError.
 */
public abstract class BaseObserver<T> implements Observer<BaseModel<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseModel<T> model) {
        if (model != null && model.getState() == 0 && model.getResInfo() != null) {
            onSuccess(model.getResInfo());
        } else {
            onException(model);
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public void onException(BaseModel<?> model) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
