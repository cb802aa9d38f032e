/*
 * Holds an HtmlCatalogItem and a position, filled in by direct field assignment.
 */
package com.telnevan.gaojijiao.event.cws;

import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCatalogItem;

public class HtmlPlayEvent {

    public HtmlCatalogItem item;
    public int position;

}
