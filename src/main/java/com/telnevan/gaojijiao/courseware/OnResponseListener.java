package com.telnevan.gaojijiao.courseware;

//自定义相应体的处理
public abstract class OnResponseListener<T> {
    /**
     * 发生错误时回调，可以不处理
     *
     * @param errer 错误信息
     */
    public void onErrer(String errer) {

    }

    /**
     * Subclasses must implement this; onErrer has an empty default.
     */
    public abstract void onSuccess(T data, String msg);
}
