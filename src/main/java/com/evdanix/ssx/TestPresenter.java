package com.evdanix.ssx;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Holds a list of values; once started, every add or remove passes the sum of the held values on to
 * the subscribed consumers.
 */
public class TestPresenter {

    private final PublishSubject<Integer> subject = PublishSubject.create();
    private final List<Integer> values = new ArrayList<>();
    private boolean started;

    public Disposable subscribe(Consumer<Integer> onNext, Consumer<Throwable> onError) {
        return subject.subscribe(onNext, onError);
    }

    public void start() {
        started = true;
    }

    public void add(int value) {
        if (started) {
            values.add(value);
            emit();
        }
    }

    public void remove(int value) {
        if (values.remove(Integer.valueOf(value))) {
            emit();
        }
    }

    private void emit() {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        subject.onNext(sum);
    }
}
