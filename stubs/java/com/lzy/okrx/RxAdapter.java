// Stands in for okrx (OkGo 2.x's RxJava 1 adapter): the call as an Observable that sends the request on
// Schedulers.io(), emits the converter's result (a 404 or 5xx answer is an error) and cancels on unsubscribe.
package com.lzy.okrx;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxAdapter<T> implements CallAdapter<Observable<T>> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @Override
    public <R> Observable<T> adapt(final BaseRequest<?> request, final Converter<R> converter) {
        return Observable.create((Observable.OnSubscribe<T>) subscriber -> {
            T t;
            try {
                Call call = request.newCall();
                subscriber.add(Subscriptions.create(call::cancel));
                Response response = call.execute();
                if (BaseRequest.failed(response)) {
                    response.close();
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                // the converter's value is the caller's T (JsonConvert hands over the envelope's data)
                t = (T) converter.convertSuccess(response);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                if (!subscriber.isUnsubscribed()) subscriber.onError(e);
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(t);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
