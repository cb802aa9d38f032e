/*
 * Wraps a Throwable with a string eventType. Only the three-argument constructor sets eventBlock;
 * the two-argument one leaves it null.
 */
package com.telnevan.gaojijiao.event;

//网络请求错误信息
public class NetworkErrorEvent {

    public Throwable throwable;

    public String eventType;
    // interface类路径
    public String eventBlock;


    public NetworkErrorEvent(Throwable throwable, String eventType) {
        this.throwable = throwable;
        this.eventType = eventType;
    }

    public NetworkErrorEvent(Throwable throwable, String eventType, String eventBlock) {
        this.throwable = throwable;
        this.eventType = eventType;
        this.eventBlock = eventBlock;
    }
}
