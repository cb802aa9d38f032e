/*
 * Generic serializable server reply. success defaults to false and the payload goes in data.
 */
package com.telnevan.gaojijiao.base;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    //请求是否成功true成功false失败
    public boolean success = false;
    //消息提示
    public String message;
    //状态码
    public String statusCode;
    //数据
    public T data;
}
