/*
 * Wraps the list of ClassData entries for a class listing.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class ClassList extends BaseBean {

    public List<ClassData> clazzes;

}
