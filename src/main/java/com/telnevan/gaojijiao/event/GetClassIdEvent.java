/*
 * Carries no data; receivers act on the event type alone.
 */
package com.telnevan.gaojijiao.event;

/**
 * 班级id
 */
public class GetClassIdEvent {
 public GetClassIdEvent(){}
}
