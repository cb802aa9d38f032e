package com.telnevan.gaojijiao.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A subscriber that hands items and errors to _onNext and _onError, and the io-to-main transformer.
 */
public abstract class RxJavaHelper<T> extends Subscriber<T> {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void _onNext(T t);

    public abstract void _onError(Throwable e);
}
