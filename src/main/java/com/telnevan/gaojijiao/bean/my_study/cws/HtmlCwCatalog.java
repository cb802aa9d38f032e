package com.telnevan.gaojijiao.bean.my_study.cws;

import java.util.List;

/**
 * Catalog ids such as 15_1_ID_1 are strings, not numbers.
 */
public class HtmlCwCatalog {

    /**
     * coursewareCata : [{"id":"15_1_ID_1","assetType":"comAsset","level":2,"href":"data/18116511_1_comAsset_1/1.html","type":"sco"}]
     * videoAuthInfo : ["video.school.example"] (the domain of each auth="true" videoAuthInfo tag of the XML catalog, under config security="true")
     */

    public List<HtmlCatalogItem> coursewareCata;
    public List<String> videoAuthInfo;



}
