/*
 * Holds the single WDCount number from a server reply.
 */
package com.telnevan.gaojijiao.bean;

public class MessageNumBean {

    /**
     * WDCount : 2
     */

    public int WDCount;

}
