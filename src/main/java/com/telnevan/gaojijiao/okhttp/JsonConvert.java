/*
 * OkGo converter that reads the body and parses it with fastjson into the subclass's type
 * argument, turning every failure into an IllegalStateException so subscribers can show its
 * message. When that argument is itself parameterized (a BaseResponse wrapper), the converter
 * reads the envelope's success, message, data and statusCode and returns only data. A statusCode
 * of "401" cancels requests and triggers re-login. Failed parses and bodies with success=false are
 * reported through ErrorModel.
 */
package com.telnevan.gaojijiao.okhttp;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.model.ErrorModel;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Response;

/**
 * 用来解析json数据并处理解析过程中的异常事件
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertSuccess(Response response) {
        // Requires an anonymous subclass such as new JsonConvert<BaseResponse<Foo>>(){}; the first
        // type argument of that declaration drives the parse.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String s = null;
        try {
            s = response.body().string().trim();
        } catch (IOException e) {
            new ErrorModel().sendError(response, null);
            throw new IllegalStateException("请求失败,返回数据无法处理");
        }
        try {
            if (type instanceof ParameterizedType) {
                BaseResponse result;
                Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                // A String payload maps the whole envelope directly onto BaseResponse. Any other
                // payload has its data re-parsed into the inner type argument, e.g.
                // BaseResponse<List<Item>> parses data as List<Item>.
                if (actualTypeArguments[0].toString().contains("java.lang.String")) {
                    result = JSON.parseObject(s, BaseResponse.class);
                } else {
                    result = new BaseResponse();
                    Map<String, Object> map = (Map<String, Object>) JSON.parse(s);
                    if (map.get("message") != null) result.message = map.get("message").toString();
                    if (map.get("success") != null)
                        result.success = Boolean.parseBoolean(map.get("success").toString());
                    if (map.get("data") != null)
                        result.data = JSON.parseObject(map.get("data").toString(), actualTypeArguments[0]);
                    if (map.get("statusCode") != null) {
                        result.statusCode = map.get("statusCode").toString();
                        if (result.statusCode.equals("401")) {
                            BaseApplication.getInstance().cancelOkGo();
                            BaseApplication.getInstance().reLogin(result.message);
                            // This message-less IllegalStateException passes through the catch
                            // below unchanged, so the subscriber falls back to its default error
                            // text.
                            throw new IllegalStateException();
                        }
                    }
                    map.clear();
                }
                response.close();// 关闭
                // A false success becomes an exception carrying the server's message. Only a true
                // success returns data, which is null when the key was absent.
                if (!result.success) {
                    new ErrorModel().sendError(response, s);
                    throw new IllegalStateException(result.message);
                } else {
                    return (T) result.data;
                }
            }else {
                return JSON.parseObject(s, type);
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            try {
                new ErrorModel().sendError(response, s);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new IllegalStateException("请求失败");
        }
    }
}
