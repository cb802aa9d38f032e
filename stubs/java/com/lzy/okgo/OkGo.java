// Stands in for OkGo 2.x: one shared OkHttp client with the app's settings, and the request factories.
// No response cache: CacheMode.NO_CACHE is the only mode.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.HeadRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo sInstance;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private OkHttpClient client;
    private CookieJarImpl cookieJar;
    private int retryCount;

    public static void init(Application app) {
        sInstance = new OkGo();
    }

    public static OkGo getInstance() {
        if (sInstance == null) sInstance = new OkGo();
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** For Kotlin's OkGo.get<T>(url): T names what the caller's converter makes; no value is passed. */
    @SafeVarargs
    public static <T> GetRequest get(String url, T... none) {
        return get(url);
    }

    /** For Kotlin's OkGo.post<T>(url), as get. */
    @SafeVarargs
    public static <T> PostRequest post(String url, T... none) {
        return post(url);
    }

    public static HeadRequest head(String url) {
        return new HeadRequest(url);
    }

    /** The builder may be changed by the caller: the client is built again on next use. */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        client = null;
        return builder;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public OkGo setConnectTimeout(long millis) {
        getOkHttpClientBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        getOkHttpClientBuilder().readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        getOkHttpClientBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo addInterceptor(Interceptor interceptor) {
        getOkHttpClientBuilder().addInterceptor(interceptor);
        return this;
    }

    public OkGo setCookieStore(CookieStore cookieStore) {
        cookieJar = new CookieJarImpl(cookieStore);
        getOkHttpClientBuilder().cookieJar(cookieJar);
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /** How many more times a request whose connection failed is sent again. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /** The main-thread handler that callbacks run on. */
    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels the queued and running calls whose request carries this tag. */
    public void cancelTag(Object tag) {
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
