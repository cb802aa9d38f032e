/*
 * Base callback that builds a single BaseBean subclass from a response through
 * Json2Entity.json2Entity4Custom, taking the entity class from the subclass's generic argument.
 * The constructor arguments choose the array key and the extra top-level keys to copy, and can
 * optionally replace "name" and "value" as the pair field names.
 */
package com.telnevan.gaojijiao.okhttp;

import android.text.TextUtils;

import com.telnevan.gaojijiao.base.BaseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 用来解析json数据
 */
public abstract class JsonCustom<T extends BaseBean> extends CommonCallback<T> {
    private Class<T> entityClass;
    private String key = null;
    private String name;
    private String value;
    private String[] keys;

    /**
     * With this constructor, name stays null, so conversion uses the default "name"/"value" pair.
     */
    public JsonCustom(String keyNet, String[] keys) {
        Type genType = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        entityClass = (Class<T>) params[0];
        key = keyNet;
        this.keys = keys;
    }

    public JsonCustom(String keyNet, String keyName, String keyValue, String[] keys) {
        Type genType = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        entityClass = (Class<T>) params[0];
        key = keyNet;
        this.keys = keys;
        name = keyName;
        value = keyValue;
    }
    @Override
    public T convertSuccess(Response response) throws Exception {
        String responseData = response.body().string();
        if (TextUtils.isEmpty(responseData)) return null;
        if (response.code() == 200) {
            // Returns null for non-200 codes, empty bodies or an empty key; otherwise a non-empty
            // name selects the custom field names.
            if (entityClass != null && !TextUtils.isEmpty(key))
                if (TextUtils.isEmpty(name))
                    return Json2Entity.json2Entity4Custom(responseData, entityClass, key, keys);
                else
                    return Json2Entity.json2Entity4Custom(responseData, entityClass, key, keys,name,value);
        } else if (response.code() == 401) {

        }
        return null;
    }
}
