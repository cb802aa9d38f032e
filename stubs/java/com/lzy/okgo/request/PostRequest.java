// Stands in for OkGo 2.x's PostRequest: the given body, else the parameters as a form (multipart when files are added).
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a POST from the body set through requestBody if there is one, else from the string
 * parameters as a url-encoded form when no file was added, else as a multipart form with those
 * parameters followed by every file.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public PostRequest params(String key, File file) {
        if (!fileParams.containsKey(key)) fileParams.put(key, new ArrayList<>());
        fileParams.get(key).add(file);
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.url(url).post(requestBody != null ? requestBody : fileParams.isEmpty() ? form() : multipart());
    }

    private RequestBody form() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : urlParams.entrySet()) {
            for (String value : param.getValue()) form.add(param.getKey(), value);
        }
        return form.build();
    }

    private RequestBody multipart() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : urlParams.entrySet()) {
            for (String value : param.getValue()) multipart.addFormDataPart(param.getKey(), value);
        }
        for (Map.Entry<String, List<File>> param : fileParams.entrySet()) {
            for (File file : param.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }
}
