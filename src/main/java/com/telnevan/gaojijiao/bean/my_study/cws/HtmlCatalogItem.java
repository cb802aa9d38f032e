/*
 * Describes one node of an HTML courseware catalog, with its page href, tree level, learning
 * record and optional timing.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

public class HtmlCatalogItem {


    /**
     * id : 15_1_ID_1
     * assetType : comAsset
     * level : 2
     * href : data/18116511_1_comAsset_1/1.html
     * type : sco
     */

    public String id;
    public String assetType;
    public int level;
    public String href;
    public String type;
    public LearnScoRecord record;

    /**
     * Initial values, which the sample does not set: empty label and title, startTime 0 and
     * endTime -1.
     */
    public String orderLabel = "";
    public String title = "";
    public long startTime = 0;
    public long endTime = -1;
}
