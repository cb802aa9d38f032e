/*
 * Holds one name/value pair from a row's "columns" array during list conversion.
 */
package com.telnevan.gaojijiao.okhttp;

/**
 * 接受键值对
 */
public class TempEntity {
    public String name;
    public String value;
}
