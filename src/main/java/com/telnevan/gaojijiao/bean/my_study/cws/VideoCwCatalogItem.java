/*
 * Describes one video courseware node: level, title, media id, timed quiz tags and learning
 * record.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import java.util.List;

public class VideoCwCatalogItem {


    /**
     * id : 15_1_ID_1
     * level : 2
     * title : 1-五大发展理念
     * mediaId : 10053626
     * tags : [{"id":"3fd70614c58c99bcb88e4175ee499af8","level":2,"title":"first quiz","time":77000,"objective":true,"visible":false,"objScore":10},{"id":"82f7b2d45fea9269ff8a7d2c2b745b8e","level":2,"title":"second quiz","time":88000,"objective":true,"visible":false,"objScore":8},{"id":"50b1cc2be2f7691b519a2505915e7a90","level":2,"title":"third quiz","time":89100,"objective":true,"visible":false,"objScore":40}]
     */

    public String id;
    public int level;
    public String title;
    public long mediaId;
    /**
     * Sorted by time in milliseconds in the sample: 77000 is 77 s, and 89100 is 89.1 s.
     */
    public List<VideoCwTag> tags;
    public LearnScoRecord record;

}
