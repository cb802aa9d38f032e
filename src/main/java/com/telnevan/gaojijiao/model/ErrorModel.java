/*
 * Reports client-side failures to a remote logging service as JSON. sendException posts a bare
 * message, and sendError posts a message along with details of the HTTP exchange that failed; both
 * build a bean, serialize it with fastjson inside a custom RequestBody and send the POST without
 * using the reply. Each bean's constructor reads the user name from shared preferences and app and
 * device data from PhoneInfo at the moment it is built.
 */
package com.telnevan.gaojijiao.model;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.PhoneInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

public class ErrorModel {
    private static final String ERROR_URL = "https://report-host.example/rest/errormsgs";
    private static final String EXCEPTION_URL = "https://report-host.example/rest/exceptionmsgs";

    public void sendException(String exStr) {
        try {
            final ExceptionBean exceptionBean = new ExceptionBean(exStr);
            // The bean is serialized in writeTo, when OkHttp writes the request, which is why it
            // is captured as a final local.
            PostRequest request = OkGo.<String>post(EXCEPTION_URL)
                    .requestBody(new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("application/json; charset=utf-8");
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            sink.writeString(JSON.toJSONString(exceptionBean), Charset.forName("UTF-8"));
                        }
                    });
            // The callback body is empty, so the service's reply is ignored.
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                }
            });
        } catch (Exception e) {
            // Any failure while building or queuing the report is printed and swallowed, so it
            // does not reach the caller.
            e.printStackTrace();
        }
    }

    public void sendError(Response response, String exStr) {
        try {
            // response may be null, as for cached results, in which case only the message and
            // device data are sent.
            final ErrorBean errorBean = new ErrorBean(response, exStr);
            PostRequest request = OkGo.<String>post(ERROR_URL)
                    .requestBody(new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("application/json; charset=utf-8");
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            sink.writeString(JSON.toJSONString(errorBean), Charset.forName("UTF-8"));
                        }
                    });
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload for sendException: the message plus user, app and device fields, which fastjson
     * serializes by their public field names.
     */
    public static class ExceptionBean {
        public String exception;
        public String userName;
        public String appVersion;
        public String deviceInfo;
        public String appName;

        public ExceptionBean(String exception) {
            userName = GaoJiJaoSharedPreferences.getValue("user_name");
            appVersion = PhoneInfo.getVerCode(BaseApplication.getInstance().getApplicationContext());
            deviceInfo = PhoneInfo.getDeviceInfo(BaseApplication.getInstance().getApplicationContext());
            appName = PhoneInfo.getAppName(BaseApplication.getInstance().getApplicationContext());
            this.exception = exception;
        }
    }

    /**
     * Payload for sendError; response and request become nested objects in the JSON.
     */
    public static class ErrorBean {

        public String userName;
        public String appVersion;
        public String deviceInfo;
        public String appName;
        public ResponseBean response;
        public RequestBean request;
        public String exception;

        public ErrorBean(Response response, String exStr) {
            userName = GaoJiJaoSharedPreferences.getValue("user_name");
            appVersion = PhoneInfo.getVerCode(BaseApplication.getInstance().getApplicationContext());
            deviceInfo = PhoneInfo.getDeviceInfo(BaseApplication.getInstance().getApplicationContext());
            appName = PhoneInfo.getAppName(BaseApplication.getInstance().getApplicationContext());
            // The response object and its body text are set even when response is null, so the
            // report always carries exStr; code and message then stay 0 and null, and request
            // stays null.
            this.response = new ResponseBean();
            this.response.body = exStr;
            if (response == null) return;
            this.response.code = response.code();
            this.response.message = response.message();
            this.request = new RequestBean();
            this.request.url = response.request().url().toString();
            this.request.method = response.request().method();
            // Form bodies are flattened into URL-encoded name:value pairs, each followed by a
            // comma, so fields a=1 and b=2 become "a:1,b:2,".
            if (response.networkResponse().request().body() instanceof FormBody) {
                FormBody formBody = ((FormBody) response.networkResponse().request().body());
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0, size = formBody.size(); i < size; i++) {
                    stringBuilder.append(formBody.encodedName(i));
                    stringBuilder.append(":");
                    stringBuilder.append(formBody.encodedValue(i));
                    stringBuilder.append(",");
                }
                this.request.body = stringBuilder.toString();
            } else if (response.networkResponse().request().body() instanceof RequestBody) {
                RequestBody requestBody = response.networkResponse().request().body();
                Buffer buffer = new Buffer();
                try {
                    requestBody.writeTo(buffer);
                    this.request.body = buffer.readUtf8();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the HTTP status code and status message, while body carries the caller's message text,
     * not the server's response body.
     */
    public static class ResponseBean {
        public int code;
        public String message;
        public String body;
    }

    /**
     * Method, full URL and flattened body of the request that failed.
     */
    public static class RequestBean {
        public String method;
        public String url;
        public String body;
    }
}
