package com.telnevan.gaojijiao.event;

//课堂关闭或禁用了
public class ClassCloseEvent {
}
