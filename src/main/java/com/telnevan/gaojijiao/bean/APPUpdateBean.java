package com.telnevan.gaojijiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * app 更新
 */
public class APPUpdateBean implements Serializable{
    public String currentVersionLabel;//当前版本号

    public int currentVersion=0;//客户端发送的版本 新增

    public int version=1;//版本信息 使用版本全部

    public boolean force=false;//是否强制更新

    public String versionLabel;//新版本号

    /**
     * Only htmlDownloadUrl starts as an empty string. The other strings start as null.
     */
    public String htmlDownloadUrl="";

    public String updateUrl;//链接地址

    public List<String> features;//更新信息



}
