/*
 * Carries one flag, isSuccess, set once by the constructor.
 */
package com.telnevan.gaojijiao.event;

public class LoginEvent {
    public boolean isSuccess;

    public LoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
