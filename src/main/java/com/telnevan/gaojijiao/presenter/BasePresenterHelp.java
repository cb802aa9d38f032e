/*
 * Base helper for presenters that collects RxJava subscriptions so onDestroy can cancel them all
 * together. It also builds reusable error handlers that close the loading indicator, toast the
 * error message and can broadcast a NetworkErrorEvent over RxBus.
 */
package com.telnevan.gaojijiao.presenter;

import android.text.TextUtils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.utils.RxBus;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BasePresenterHelp {
    private CompositeSubscription mCompositeSubscription;

    public BasePresenterHelp() {
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Nulling the composite after unsubscribing marks the helper as destroyed for
     * addCompositeSubscription.
     */
    protected void onDestroy() {
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    /**
     * After onDestroy the composite is null, so a late subscription is unsubscribed at once
     * instead of being tracked.
     */
    protected void addCompositeSubscription(Subscription subscription) {
        if (mCompositeSubscription != null && subscription != null) {
            mCompositeSubscription.add(subscription);
        } else if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected Action1<Throwable> requestError(final BaseView view) {
        return requestError(view, null);
    }

    protected Action1<Throwable> requestError(final BaseView view, final String RxBusErrorTag) {
        return requestError(view, RxBusErrorTag, null);
    }

    /**
     * The callback fires first, even when the view is null. Stack traces are skipped for
     * IllegalStateException, which the JSON converters use to carry readable server errors.
     */
    protected Action1<Throwable> requestError(final BaseView view, final String RxBusErrorTag, final ErrorCallback errorCallback) {
        return throwable -> {
            if (errorCallback != null) {
                errorCallback.onError();
            }

            if (!(throwable instanceof IllegalStateException))
                throwable.printStackTrace();
            if (view == null) return;
            view.closeLoading();
            // A server message is shown verbatim; a null or empty message falls back to the
            // load_error_msg string resource.
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                view.showToast(throwable.getMessage());
            } else {
                view.showToast(R.string.load_error_msg);
            }
            // The event is posted only when a tag is given, so only the screen listening for that
            // tag reacts.
            if (RxBusErrorTag != null) {
                RxBus.getDefault().post(new NetworkErrorEvent(throwable, RxBusErrorTag));
            }
        };
    }

    public interface ErrorCallback {
        void onError();
    }

}
