/*
 * Holds the string keys that screens use to put and read Intent extras, so sender and receiver
 * share one spelling. Each constant is only a key; the value types and meanings are fixed by the
 * code that puts and reads the extras. Two constants with the same text would overwrite each other
 * in one Intent.
 */
package com.telnevan.gaojijiao.utils;

/**
 * intent传递的内容
 */
public class IntentKey {
    //菜单信息
    public static final String MODULE_USER_ID = "module_user_id";
    public static final String MODULE_CODE = "module_code";
    public static final String CODES = "codes";//判断是否是直播班课
    //直播回看集合
    public static final String CLASS_DATA = "class_data";
    public static final String CLASS_ID = "classId";
    public static final String LAST_PLAY_TIME = "last_play_time";
    public static final String SHOW_REPORT = "SHOW_REPORT";
    public static final String TERM_QUERY_BASE = "TermQueryBase";
    public static final String TO_INIT_RECORSD = "to_init_record";
    //跳转到某个H5界面,key，标题，链接
    public static final String MODULE_URL = "module_url";
    public static final String HTML_URL = "html_url"; // h5页面的URL
    // 上课地址
    public static final String CLASS_MODULE_URL = "class_module_url";
    public static final String COURSEWARE = "courseware";
    public static final String COURSEWARE_NAME = "courseware_name";
    public static final String COURSEWARE_ID = "courseware_id";


    public static final String COURSEWARE_TYPE = "courseware_type";
    public static final String MAJOR_CLASS = "majorClass";
    //课程中条目id
    public static final String COURSEWARE_ITEM_ID = "courseware_item_id";
    //课程中条目名字
    public static final String COURSEWARE_ITEM_NAME = "courseware_item_name";

}
