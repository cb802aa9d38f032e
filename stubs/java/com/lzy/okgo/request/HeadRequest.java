// Stands in for OkGo 2.x's HeadRequest: only the headers of the answer, parameters in the query string.
package com.lzy.okgo.request;

import okhttp3.Request;

public class HeadRequest extends BaseRequest<HeadRequest> {
    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.url(urlWithParams()).head();
    }
}
