/*
 * Static helpers for file work: timestamped file names, deleting folder trees, splitting paths
 * into name and extension, measuring sizes, listing names and copying bytes. Every copy variant
 * ends in copy(InputStream, OutputStream). That method moves 4096-byte chunks and closes both
 * streams, so callers hand over their streams and must not reuse them. getCameraFile takes its
 * folder from SDCardUtils.getBasePath and its name from createFile. SDCardUtils.clearCache in turn
 * uses getFileNames and delete.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作相关工具类
 */
public class FileUtils {
    private static final String LOG_TAG = "FileUtils";

    private static final char EXTENSION_SEPARATOR = '.';
    private static final String FOLDER_SEPARATOR = "/";

    public static File getCameraFile() {
        // When external storage is mounted, the photo goes in a Camera folder under the app's
        // external files directory; otherwise the system data directory is used.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File folderFile = sdCardExist ?
                new File(SDCardUtils.getBasePath(), FOLDER_SEPARATOR + "Camera" + FOLDER_SEPARATOR) :
                Environment.getDataDirectory();
        return createFile(folderFile, "IMG_", ".jpg");
    }

    /**
     * Makes sure the folder exists, then returns a File named prefix + timestamp + suffix without
     * creating it on disk. The timestamp has 15 characters and changes only once a second, so two
     * calls within one second get the same name.
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String filename = prefix + dateFormat.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

    public static void delete(File file, boolean recursive) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Without recursion, File.delete fails quietly on a non-empty directory and leaves it in
        // place.
        if (!recursive) {
            file.delete();
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else {
            // Children are removed depth-first before their directory, because a directory can be
            // deleted only once it is empty; a null listing is skipped.
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    delete(f, recursive);
                }
            }
            file.delete();
        }
    }

    /**
     * 提取文件名
     */
    public static String getFilename(String path) {
        if (path == null) {
            return null;
        }
        int separatorIndex = path.lastIndexOf(FOLDER_SEPARATOR);
        // For example, "a/b/c.txt" gives "c.txt", "a/b/" gives an empty string, and a path with no
        // slash is returned whole.
        return (separatorIndex != -1) ? path.substring(separatorIndex + 1) : path;
    }

    /**
     * 提取文件扩展名
     */
    public static String getFilenameExtension(String path) {
        if (path == null) {
            return null;
        }
        int extIndex = path.lastIndexOf(EXTENSION_SEPARATOR);
        if (extIndex == -1) {
            return null;
        }
        int folderIndex = path.lastIndexOf(FOLDER_SEPARATOR);
        // A dot before the last slash belongs to a folder name, so "dir.v2/file" has no extension,
        // while "a/b.tar.gz" gives "gz".
        if (folderIndex > extIndex) {
            return null;
        }
        return path.substring(extIndex + 1);
    }

    /**
     * 判断文件夹是否存在，不存在时可按需创建
     *
     * @return true 存在或创建成功 false 不存在
     */
    public static boolean isFolderExists(String strFolder, boolean create) {
        File file = new File(strFolder);
        // Any existing path counts, whether file or folder; mkdirs also builds missing parents.
        if (!file.exists()) {
            if (create && file.mkdirs()) {
                return true;
            } else
                return false;
        }
        return true;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }

        return true;
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(String f) {
        long size = 0;
        File file = new File(f);
        if (file.exists()) {
            // Folders are summed recursively over their entries; a missing path adds 0.
            if (file.isDirectory()) {
                for (String s : file.list()) {
                    size += getFileSize(file.getAbsolutePath() + File.separator + s);
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    /**
     * 读取流到内存中
     */
    public static void copyToMemory(Context context, String sourceFilePath, String dictFileName, int dictFileMode)
            throws IOException {
        File file = new File(sourceFilePath);
        // Missing sources and directories are skipped without notice; the target is written to the
        // app's private files area under dictFileName with the given mode.
        if (file.exists() && !file.isDirectory()) {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            FileOutputStream fileOutputStream = context.openFileOutput(dictFileName, dictFileMode);
            OutputStream out = new BufferedOutputStream(fileOutputStream);
            copy(in, out);
        }
    }

    /**
     * 从assets读流
     */
    public static void copyAssetsFile(Context context, String sourceFileName, String dictFielName) throws IOException {
        File targetFile = new File(dictFielName);
        // An existing target is left as is, so a changed asset is not copied over it.
        if (targetFile.exists()) {
            Log.i(LOG_TAG, "target file is exists!");
            return;
        }
        InputStream in = context.getAssets().open(sourceFileName);
        targetFile.createNewFile();
        in = new BufferedInputStream(in);
        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
        OutputStream out = new BufferedOutputStream(fileOutputStream);
        copy(in, out);
    }

    /**
     * 复制文件
     *
     * @param src  原文件
     * @param dest 目标文件
     * @return boolean
     */
    public static boolean copy(File src, File dest) {
        try {
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    public static boolean copy(String pathSrc, String pathTo) {
        return copy(new File(pathSrc), new File(pathTo));
    }

    public static boolean copy(InputStream in, File dst) {
        boolean flag = false;
        // The target is created only if absent; FileOutputStream then truncates it, so an existing
        // file is overwritten.
        if (!dst.exists()) {
            try {
                flag = dst.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        try {
            flag = copy(in, new FileOutputStream(dst));
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            flag = false;
        }
        return flag;
    }

    public static boolean copy(InputStream in, OutputStream out) {
        boolean bRet = true;
        if (in == null || out == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[4096];
            int nLen = -1;
            // Writes exactly the count read, because the last read is usually shorter than the
            // buffer.
            while ((nLen = in.read(buffer)) != -1)
                out.write(buffer, 0, nLen);
            out.flush();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            bRet = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return bRet;
    }

    /**
     * 获取当前文件夹下所有的文件名称
     */
    public static List<String> getFileNames(String dirPath) {
        File f = new File(dirPath);
        // listFiles gives null when the path is not a readable directory, and that null goes to
        // the caller; otherwise the list holds bare names, not full paths.
        File[] files = f.listFiles();
        List<String> list = new ArrayList<String>();
        if (files == null) {
            return null;
        }
        for (File f1 : files) {
            list.add(f1.getName());
        }
        return list;
    }

}
