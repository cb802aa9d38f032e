package com.telnevan.gaojijiao.bean.my_study.cws;

/**
 * refId points at a FlashResource.id. All sample items are at level 1.
 */
public class FlashCatalogItem {


    /**
     * id : Firefox_ID
     * refId : Firefox_ID
     * level : 1
     * title : Mozilla Firefox 45.7.0
     */

    public String id;
    public String refId;
    public int level;
    public String title;



}
