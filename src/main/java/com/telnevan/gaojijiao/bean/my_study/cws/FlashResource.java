package com.telnevan.gaojijiao.bean.my_study.cws;

public class FlashResource  {
    /**
     * id : 11231231_ID
     * href : undefined
     * type : common-file
     * scormType : null
     * fileHref : null
     */

    public String id;
    /**
     * href can be the literal text "undefined" rather than null, and fileHref can be null.
     */
    public String href;
    public String type;
    public String scormType;
    public String fileHref;



}
