/*
 * Holds no fields; receiving an instance is the entire signal.
 */
package com.telnevan.gaojijiao.event;

//退出登录event
public class LogoutEvent {
    public LogoutEvent() {
    }
}
