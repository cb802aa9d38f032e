/*
 * Builds app-specific storage paths under the external files directory and keeps a gaojijiao
 * folder there. SDPath creates and returns either the shared folder or a per-module download
 * folder. init marks the shared folder with .nomedia, clearCache empties it except for ACache, and
 * saveFile writes text directly at the base path.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telnevan.gaojijiao.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public class SDCardUtils {

    public static final String LOCALE_FILE_PATH = "/gaojijiao/";

    public static void init(Context mContext) {
        createNoMedia(mContext);
    }

    public static String getBasePath() {
        return BaseApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 获取sdcard路径
     *
     * @return 返回sdcard路径
     */
    public static String getSDCardPath() {
        return getBasePath();
    }

    /**
     * 获取当前应用程序下的sdcard路径
     *
     * @return 返回字串末尾带分隔符('/')
     */
    public static String SDPath(Context context) {
        return SDPath(context, null);
    }

    /**
     * 获取当前应用程序下的sdcard路径
     *
     * @param childName 模块名称,若为空返回公共文件夹(当前应用程序下)
     * @return 返回字串末尾带分隔符('/')
     */
    public static String SDPath(Context context, String childName) {
        // With childName "video" the result is base + "/gaojijiao/video_download/"; empty or null
        // gives base + "/gaojijiao/". Every result ends in a slash, and the folder is created if
        // missing.
        String path = getBasePath() + LOCALE_FILE_PATH;
        if (TextUtils.isEmpty(childName)) {
            path += "";
        } else {
            path += childName + "_download/";
        }
        File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return path;
    }

    /**
     * 清除缓存目录下除ACache外的所有文件
     *
     * @return 成功或失败
     */
    public static boolean clearCache() {
        try {
            String path = SDPath(BaseApplication.getInstance().getBaseContext());
            List<String> fileNames = FileUtils.getFileNames(path);
            if (fileNames == null) {
                return false;
            }
            for (String fileName : fileNames) {
                if("ACache".equals(fileName)){
                    continue;
                }
                // Joining path and name relies on SDPath ending in a slash; module download
                // folders inside are deleted too.
                FileUtils.delete(new File(path + fileName), true);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在sdcard上创建一个.nomedia文件,作用是在该目录下的文件不会被媒体库扫描
     */
    public static void createNoMedia(Context context) {
        // The marker goes in the shared gaojijiao folder, which SDPath creates first.
        File noMediaFile = new File(SDPath(context), ".nomedia");
        try {
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile();
            }
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }
    }

    /**
     * 将网页内容保存到手机
     *
     * @param fileName eg：file.html
     * @param content  网页内容
     */
    public static void saveFile(String fileName, String content) {
        try {
            // Writes at the base path, outside the gaojijiao folder, replacing any existing file;
            // errors are printed and swallowed, so callers get no signal.
            File file = new File(getSDCardPath() + "/" + fileName);
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeString(content, Charset.forName("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
