/*
 * Serializable response fields shared by beans; success starts false unless set.
 */
package com.telnevan.gaojijiao.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public boolean success = false;
    public String msg;
    public String message;
    public int errCode;
    public String errMsg;
    public String id;
}
