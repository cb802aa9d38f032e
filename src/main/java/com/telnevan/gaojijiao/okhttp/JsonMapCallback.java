/*
 * Base callback that turns a 200 response into a list of beans through Json2Entity.json2Entity,
 * reading rows under "body" unless another key is given. Empty bodies and other status codes yield
 * null.
 */
package com.telnevan.gaojijiao.okhttp;

import android.text.TextUtils;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

import okhttp3.Response;

public abstract class JsonMapCallback<T extends BaseBean> extends CommonCallback<List<T>> {
    private Class<T> entityClass;
    /**
     * The array key used when only a class is passed in.
     */
    private String key="body";

    public JsonMapCallback(Class<T> clazz) {
        this.entityClass = clazz;
    }

    public JsonMapCallback(Class<T> clazz, String key) {
        this.entityClass = clazz;
        this.key = key;
    }

    @Override
    public List<T> convertSuccess(Response response) throws Exception {
        String responseData = response.body().string();
        if (TextUtils.isEmpty(responseData)) return null;
        if (response.code() == 200 ) {
            if (entityClass != null)
                return Json2Entity.json2Entity(responseData, entityClass, key);
        } else if (response.code() == 401) {

        }
        return null;
    }
}
