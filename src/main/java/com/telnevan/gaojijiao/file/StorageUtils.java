package com.telnevan.gaojijiao.file;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.utils.SDCardUtils;

public class StorageUtils {

    /**
     * The folder of downloaded files ("file_download" in the app's directory), made when missing.
     */
    public static String getDownLoadDir() {
        return SDCardUtils.SDPath(BaseApplication.getInstance(), "file");
    }
}
