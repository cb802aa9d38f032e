package com.telnevan.gaojijiao.event;

//收到推送消息event
public class PushMessageEvent {
}
