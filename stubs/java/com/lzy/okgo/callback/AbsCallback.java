// Stands in for OkGo 2.x's AbsCallback: convertSuccess runs on the worker thread, the other methods on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.convert.Converter;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    public abstract void onSuccess(T t, Call call, Response response);

    /** Never called: the stand-in keeps no cache. */
    public void onCacheSuccess(T t, Call call) {
    }

    /** response is null when no answer came (no connection, bad URL). */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed", e);
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
