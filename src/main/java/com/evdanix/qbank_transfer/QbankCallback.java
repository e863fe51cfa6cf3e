package com.evdanix.qbank_transfer;

/** The answer of a question bank request, on the main thread. */
public interface QbankCallback<T> {

    void onFailure();

    void onSuccess(T data);
}
