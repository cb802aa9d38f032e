/*
 * Models one class the user belongs to: its id, name, score, expiry, status and the list of Plugin
 * features enabled for it.
 */
package com.telnevan.gaojijiao.bean.my_study;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class SubClass extends BaseBean {

    /**
     * clazzId : 26473
     * clazzName : demo-class
     * clazzHasRule : false
     * plugins : [{"idx":1,"code":"searchCourseware","type":1,"name":"资源搜索","typeName":"学习资源","ctxConfigUrl":null,"loadErr":false,"systemCode":"ad3a273c26","enabledJms":false},{"idx":2,"code":"mooc","type":1,"name":"学习资料","typeName":"学习资源","ctxConfigUrl":null,"loadErr":false,"systemCode":"caeecf4f85","enabledJms":false},{"idx":3,"code":"resource","type":1,"name":"学习资料","typeName":"学习资源","ctxConfigUrl":null,"loadErr":false,"systemCode":"0ebe400417","enabledJms":false},{"idx":4,"code":"bookComment","type":1,"name":"课程书评","typeName":"学习资源","ctxConfigUrl":null,"loadErr":false,"systemCode":"dd23c044b7","enabledJms":false},{"idx":5,"code":"tweets","type":2,"name":"朋友圈","typeName":"学习交流","ctxConfigUrl":null,"loadErr":false,"systemCode":"dd0f133ab1","enabledJms":false},{"idx":6,"code":"clazzForum","type":2,"name":"讨论区","typeName":"学习交流","ctxConfigUrl":null,"loadErr":false,"systemCode":"73202d42db","enabledJms":false},{"idx":7,"code":"questionAnswer","type":2,"name":"问答区","typeName":"学习交流","ctxConfigUrl":null,"loadErr":false,"systemCode":"b235ba1645","enabledJms":false},{"idx":8,"code":"clazzDiscuss","type":2,"name":"讨论组","typeName":"学习交流","ctxConfigUrl":null,"loadErr":false,"systemCode":"bfd84337c4","enabledJms":false},{"idx":9,"code":"ppt","type":3,"name":"课堂笔记","typeName":"个人工具","ctxConfigUrl":null,"loadErr":false,"systemCode":"c503d810a6","enabledJms":false},{"idx":10,"code":"task","type":3,"name":"任务日历","typeName":"个人工具","ctxConfigUrl":null,"loadErr":false,"systemCode":"033bc8fe6a","enabledJms":false},{"idx":11,"code":"statistics","type":3,"name":"课程统计","typeName":"个人工具","ctxConfigUrl":null,"loadErr":false,"systemCode":"248795bf35","enabledJms":false},{"idx":12,"code":"clazzGame","type":5,"name":"课程游戏","typeName":"未知类型","ctxConfigUrl":null,"loadErr":false,"systemCode":"dbc353aac8","enabledJms":false}]
     * score : 0.0
     * expireTime : 20480217120000
     * status : 0
     * cuId : 12398
     * clazzOption : false
     */

    public int clazzId;
    public String clazzName;
    public boolean clazzHasRule;
    /**
     * A double; the sample carries 0.0.
     */
    public double score;
    /**
     * Typed as String even though the sample value is a bare 14-digit number (20480217120000), so
     * callers must parse it before comparing it as a time.
     */
    public String expireTime;
    /**
     * Also a String although the sample sends the number 0, so any comparison must be made against
     * text such as "0".
     */
    public String status;
    public int cuId;
    public boolean clazzOption;
    /**
     * One entry per feature. The sample lists twelve, grouped by type 1, 2, 3 and 5, and each has
     * a display typeName, so a UI can bucket them by type.
     */
    public List<Plugin> plugins;

}
