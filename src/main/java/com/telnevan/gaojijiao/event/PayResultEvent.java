/*
 * Carries a payment outcome as a success flag plus a message string.
 */
package com.telnevan.gaojijiao.event;

public class PayResultEvent {
    public boolean success;
    public String message;

    public PayResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
