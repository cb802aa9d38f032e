// Stands in for OkGo 2.x's BaseRequest: url, tag and parameters of one request, sent through OkGo's OkHttp client.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** isReplace (default true): replace the values already given for key, else add one more. */
    public R params(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0] || !urlParams.containsKey(key)) {
            urlParams.put(key, new ArrayList<>());
        }
        if (value != null) urlParams.get(key).add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R addUrlParams(String key, List<String> values) {
        for (String value : values) params(key, value, false);
        return (R) this;
    }

    protected abstract Request.Builder method(Request.Builder builder);

    /** url with the parameters as a query string */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : urlParams.entrySet()) {
            for (String value : param.getValue()) builder.addQueryParameter(param.getKey(), value);
        }
        return builder.build();
    }

    public Call newCall() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(method(builder).build());
    }

    /** Sends the request on the calling thread; the raw answer, whatever its code. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** A 404 or 5xx answer is a failure. */
    public static boolean failed(Response response) {
        return response.code() == 404 || response.code() >= 500;
    }

    /**
     * 404 and 5xx answers go to onError (body kept readable), other answers to convertSuccess and onSuccess, no answer
     * (connection, bad URL) to onError with a null response; a call cancelled by cancelTag gets no callback.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final Call call;
        try {
            call = newCall();
        } catch (final Exception e) {
            delivery.post(() -> callback.onError(null, null, e));
            return;
        }
        call.enqueue(new Callback() {
            int retries = OkGo.getInstance().getRetryCount();

            @Override
            public void onFailure(Call failedCall, IOException e) {
                if (failedCall.isCanceled()) return;
                if (retries-- > 0) {
                    failedCall.clone().enqueue(this);
                    return;
                }
                delivery.post(() -> callback.onError(failedCall, null, e));
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    if (failed(response)) {
                        ResponseBody body = response.body();
                        Response kept = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                        IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                        delivery.post(() -> callback.onError(done, kept, e));
                        return;
                    }
                    T t = callback.convertSuccess(response);
                    delivery.post(() -> callback.onSuccess(t, done, response));
                } catch (Exception e) {
                    if (!done.isCanceled()) delivery.post(() -> callback.onError(done, response, e));
                }
            }
        });
    }

    public <T, E> E getCall(Converter<T> converter, CallAdapter<E> adapter) {
        return adapter.adapt(this, converter);
    }
}
