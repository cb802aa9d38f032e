/*
 * Pairs a FlashCatalogRes with an int position; the no-argument constructor leaves catalogRes null
 * and position zero.
 */
package com.telnevan.gaojijiao.event.cws;

import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogRes;

public class FlvPlayEvent {
    public FlashCatalogRes catalogRes;

    public int position;

    public FlvPlayEvent() {
    }

    public FlvPlayEvent(FlashCatalogRes catalogRes, int position) {
        this.catalogRes = catalogRes;
        this.position = position;
    }
}
