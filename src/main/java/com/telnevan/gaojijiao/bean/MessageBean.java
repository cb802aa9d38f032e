package com.telnevan.gaojijiao.bean;

/**
 * All fields are Strings, including status and messageDetailID, so compare them as text.
 */
public class MessageBean {

    /**
     * ID : 9BF95466-6133-4A79-99D8-A87B3E604B7C
     * MessageTitle : test
     * messageDetailID : 1
     * sendTime : 2018-08-29
     * status : 1
     * statusName : 已读
     * url : /test/test.html
     */

    public String ID;
    public String MessageTitle;
    public String messageDetailID;
    public String sendTime;
    public String status;
    public String statusName;
    public String url;
}
