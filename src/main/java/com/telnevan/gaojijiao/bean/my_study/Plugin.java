package com.telnevan.gaojijiao.bean.my_study;

import com.telnevan.gaojijiao.base.BaseBean;

public class Plugin extends BaseBean {


    /**
     * idx : 1
     * code : searchCourseware
     * type : 1
     * name : 资源搜索
     * typeName : 学习资源
     * ctxConfigUrl : null
     * loadErr : false
     * systemCode : ad3a273c26
     * enabledJms : false
     */

    public int idX;
    public String code;
    /**
     * type is a numeric group and typeName its label. In the sample every plugin with the same
     * type has the same typeName.
     */
    public int type;
    public String name;
    public String typeName;
    public String ctxConfigUrl;
    public boolean loadErr;
    public String systemCode;
    public boolean enabledJms;



}
