/*
 * Holds one question attachment as three public string fields, with no behaviour.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

// 提问附件信息
public class Accessory extends BaseBean {

    public String  fileName;
    public String  field;
    public String  tmpFileName;

}
