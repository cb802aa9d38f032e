/*
 * Base OkGo callback that reads the raw body, reports failed exam API calls to ErrorModel, and
 * turns a 200 response into T. The conversion strategy depends on which constructor was used: a
 * Class taken from the subclass's generic type or passed in directly, a reflective Type, or a
 * fastjson TypeReference.
 */
package com.telnevan.gaojijiao.okhttp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telnevan.gaojijiao.model.ErrorModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends CommonCallback<T> {
    private Class<T> clazz;
    private Type type;
    TypeReference typeReference;

    /**
     * Must be called from an anonymous or concrete subclass such as new JsonCallback<Foo>(){};
     * otherwise getGenericSuperclass is not a ParameterizedType and the cast throws.
     */
    public JsonCallback() {
        Type genType = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        clazz = (Class<T>) params[0];
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(TypeReference typeReference) {
        this.typeReference = typeReference;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        // The body can be read only once, so the same string is reused for both error reporting
        // and parsing.
        String responseData = response.body().string();
        sendMessage(response, responseData);
        if (TextUtils.isEmpty(responseData)) return null;
        // The first non-null strategy wins, checked in this order: String class, class, type,
        // typeReference. Non-200 codes and empty bodies give null.
        if (response.code() == 200) {
            if (clazz == String.class) return (T) responseData;
            else if (clazz != null) return JSON.parseObject(responseData, clazz);
            else if (type != null) return JSON.parseObject(responseData, type);
            else if (typeReference != null) return (T) JSON.parseObject(responseData, typeReference);
        } else if (response.code() == 401) {

        }
        return null;
    }

    private void sendMessage(Response response, String responseData) {
        try {
            // Only URLs that contain "exam" but not ".html" are inspected. A body whose success is
            // false is reported, and so is one that fails to parse as JSON, with the exception
            // message appended.
            if (response.request().url().toString().contains("exam") && !response.request().url().toString().contains(".html")) {
                JSONObject object=JSON.parseObject(responseData);
                if (object.get("success")!=null&&!Boolean.parseBoolean(object.get("success").toString())) {
                    new ErrorModel().sendError(response, responseData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorModel().sendError(response, responseData+"------"+e.getMessage());
        }
    }
}
