// Stands in for OkGo 2.x's Converter: turns an HTTP response into the caller's value (on a worker thread).
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertSuccess(Response response) throws Exception;
}
