/*
 * Models a flash courseware catalog as two lists: catalog items for display and resources for
 * files.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import java.util.List;

public class FlashCatalog {

    /**
     * flashCataItems : [{"id":"Firefox_ID","refId":"Firefox_ID","level":1,"title":"Mozilla Firefox 45.7.0"},{"id":"Macintosh_HD_ID","refId":"Macintosh_HD_ID","level":1,"title":"Macintosh HD"},{"id":"11231231_ID","refId":"11231231_ID","level":1,"title":"11231231"}]
     * flashRes : [{"id":"11231231_ID","href":"undefined","type":"common-file","scormType":null,"fileHref":null},{"id":"1122_ID","href":"undefined","type":"common-file","scormType":null,"fileHref":null},{"id":"3344_ID","href":"undefined","type":"common-file","scormType":null,"fileHref":null},{"id":"Macintosh_HD_ID","href":"undefined","type":"common-file","scormType":null,"fileHref":null},{"id":"Firefox_ID","href":"undefined","type":"common-file","scormType":null,"fileHref":null},{"id":"BBC_MGMT_033-org","href":"scorm/BBC_MGMT_033/BBC _MGMT_033_org.xml","type":"webcontent","scormType":"sco","fileHref":"scorm/BBC_MGMT_033/BBC _MGMT_033_org.xml"}]
     */

    public List<FlashCatalogItem> flashCataItems;
    /**
     * Items point to resources by matching refId to id ("Firefox_ID" in both), but the list also
     * holds resources no item names, such as "1122_ID". Some href values are the literal text
     * "undefined".
     */
    public List<FlashResource> flashRes;


}
