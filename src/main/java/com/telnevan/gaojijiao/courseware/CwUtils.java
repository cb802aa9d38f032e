package com.telnevan.gaojijiao.courseware;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.utils.MD5Utils;
import com.telnevan.gaojijiao.utils.SDCardUtils;

import java.io.File;

/**
 * 课件工具类
 *
 */
public class CwUtils {


    /**
     * 获取课件存储根路径
     *
     * @return
     */
    public static String getCwsRootPath() {
        final String SDPath = SDCardUtils.getSDCardPath();
        // The root ends with a slash, so buildFolderPath appends ids directly.
        return SDPath + "/gaojijiao/cws/";
    }

    /**
     * 构建课件存储的外层文件夹
     *
     * @param userId                课件所属用户编号
     * @param classId               课件所属班级编号
     * @param coursewareId       课件编号
     * @param coursewareItemId   课件条目编号
     * @return
     */
    public static String buildFolderPath(String userId, String classId, String coursewareId, String coursewareItemId) {
        //      /sdcard/gaojijiao/cws/19/1/100/11/
        final String rootPath = getCwsRootPath();
        //拼接学生条目对应的课件文件夹路径
        final String folderPath = rootPath
                + userId + File.separator
                + classId + File.separator
                + coursewareId + File.separator
                + coursewareItemId + File.separator;
        // Each id is followed by a separator. Ids 19, 1, 100 and 11 give root + "19/1/100/11/",
        // and a null id becomes the text "null".
        return folderPath;
    }

    /**
     * 构建课件 cc 视频存储路径
     *
     * @param ccVideoId             cc 视频编号
     * @param userId                课件所属用户编号
     * @param classId               课件所属班级编号
     * @param coursewareId       课件编号
     * @param coursewareItemId   课件条目编号
     * @return
     */
    public static String buildCcFilePath(String ccVideoId, String userId, String classId, String coursewareId, String coursewareItemId) {
        //      /sdcard/gaojijiao/cws/19/1/100/11/1111.mp4
        final String folderPath = buildFolderPath(userId, classId, coursewareId, coursewareItemId);
        final String fileName = ccVideoId + ".mp4";
        return folderPath + fileName;
    }


    /**
     * 解析网络地址（去掉参数列表）即去掉问号之后的部分
     *
     * @param netUrl
     * @return
     */
    public static String getUrlNoArgs(String netUrl) {
        // Cuts at the last "?", so "a/b.html?x=1?y" becomes "a/b.html?x=1". A URL with no "?" is
        // returned unchanged.
        int questionIndex = netUrl.lastIndexOf("?");
        if (questionIndex != -1) {
            netUrl = netUrl.substring(0, questionIndex);
        }
        return netUrl;
    }

    /**
     * 获取网络地址的文件名 [最后一个斜杠之后的部分]
     *
     * @param netUrl
     * @return
     */
    public static String getNetFileName(String netUrl) {
        //网络源地址 [去掉参数部分]
        netUrl = getUrlNoArgs(netUrl);

        //cws/62dfaaeff7b645a188ed1cb1aaa18398/pburl.html
        int lastSlashIndex = netUrl.lastIndexOf(File.separator);
        // On Android File.separator is "/", matching URL paths. "cws/abc/pburl.html?t=1" gives
        // "pburl.html", and a URL with no slash is returned whole.
        return netUrl.substring(lastSlashIndex + 1);
    }

    /**
     * 根据用户、班级、课件、条目以及资源地址 获取唯一的任务标记
     *
     * @param userId
     * @param classId
     * @param courseWareId
     * @param itemId
     * @param resUrl
     * @return
     */
    public static String buildTaskTag(String userId, String classId, String courseWareId, String itemId, String resUrl) {
        // The ";" between fields keeps "1"+"23" and "12"+"3" apart. The same five inputs always
        // give the same tag.
        final String source = userId + ";" + classId + ";" + courseWareId + ";" + itemId + ";" + resUrl;
        return MD5Utils.encodeMD5String(source);
    }

    /**
     * 是否可以使用 3G 直接下载
     *
     * @return
     */
    public static boolean canUse3G() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        // Defaults to false, so mobile-network download stays off until the preference is set.
        return preferences.getBoolean("use_network", false);
    }
}
