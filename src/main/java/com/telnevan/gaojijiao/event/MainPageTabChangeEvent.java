/*
 * Carries a page index; the constant PAGE_INDEX_MY is the reserved negative value -2.
 */
package com.telnevan.gaojijiao.event;

public class MainPageTabChangeEvent {
    public static final int PAGE_INDEX_MY = -2;

    public int pageIndex;

    public MainPageTabChangeEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
