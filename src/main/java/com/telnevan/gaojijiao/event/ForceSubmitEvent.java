/*
 * Carries no data; posting an instance is itself the whole message.
 */
package com.telnevan.gaojijiao.event;

/**
 * 强制提交答题卡
 */
public class ForceSubmitEvent {

    public ForceSubmitEvent() {
    }
}
