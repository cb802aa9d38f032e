package com.telnevan.gaojijiao.okhttp;

import com.lzy.okgo.callback.AbsCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the app's OkGo callbacks: subclasses turn the body into T, and every failed call is
 * logged with its URL before the caller's own onError handling.
 */
public abstract class CommonCallback<T> extends AbsCallback<T> {
    private static final String TAG = "CommonCallback";

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        String url = call != null ? call.request().url().toString() : "";
        Logger.t(TAG).e("请求失败 " + url + (response != null ? " " + response.code() : "") + " : " + e);
    }
}
