/*
 * Base fragment that shows network errors and drives the host activity's loading dialog. A
 * subclass calls setRxSubscription to start listening on the RxBus for NetworkErrorEvent. The one
 * rxSubscription field is replaced on each call and is released in onDestroyView, which also
 * closes the dialog.
 */
package com.telnevan.gaojijiao.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.orhanobut.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;

public class BaseFragment extends SupportFragment {
    protected Subscription rxSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 监听网络错误的事件
     */
    public void setRxSubscription(final String RXBUS_EVENT_TYPE, final MultiStatusLayout multi_status_layout) {
        // Every NetworkErrorEvent reaches this handler, but only those whose eventType equals the
        // given key call networkError. closeLoading runs for all of them, so an error meant for
        // another screen also closes this dialog. Exceptions are caught and printed here instead
        // of going on to the subscriber.
        rxSubscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .subscribe(networkErrorEvent -> {
                    try {
                        if (networkErrorEvent.eventType.equals(RXBUS_EVENT_TYPE)) {
                            networkError(networkErrorEvent,multi_status_layout);
                        }
                        closeLoading();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing once the view is gone stops later events from touching a destroyed layout.
        if (null != rxSubscription && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
            rxSubscription = null;
        }
        closeLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 网络错误返回错误类型
     */
    public void networkError(NetworkErrorEvent networkErrorEvent, MultiStatusLayout multi_status_layout) {
        // When no layout is passed, a toast with load_error_msg is shown instead. Appending ""
        // turns a null throwable message into the text null.
        if (multi_status_layout != null) {
            multi_status_layout.showError();
        }else{
            showToast(R.string.load_error_msg);
        }
        Logger.w(networkErrorEvent.throwable.getMessage() + "");
    }

    public void showToast(Object msg) {
        // An Integer is taken as a string resource id. Any other value, null included, is shown as
        // its string form.
        if (msg instanceof Integer) {
            ToastUtils.showToast((int) msg);
        } else {
            ToastUtils.showToast(msg + "");
        }
    }


    public void showLoading() {
        // getActivity is null once the fragment is detached. The cast needs the host to be a
        // BaseActivity.
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }

    }

    public void closeLoading() {
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).disMissLoadingDialog();
        }

    }

    protected void initToolbarMenu(Toolbar toolbar) {

    }

}
