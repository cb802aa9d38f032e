// Stands in for OkGo 2.x's GetRequest: parameters go in the query string.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.url(urlWithParams()).get();
    }
}
