/*
 * Pairs one catalog item with its resource, its video URL and its learning record.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

public class FlashCatalogRes  {

    public FlashCatalogItem item;
    public FlashResource res;
    public String flvUrl;
    public LearnScoRecord record;


}
