/*
 * Serializable item holding an image int, a title string and a background color int.
 */
package com.telnevan.gaojijiao.bean;

import java.io.Serializable;

public class EducationalBean implements Serializable {

    public int imgPath;
    public String titlePath;
    public int colorBg;
}
