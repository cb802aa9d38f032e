/*
 * Two helpers for downloaded files. openFile builds a view intent from the file's extension and a
 * FileProvider content URI, granting the receiver read access. getSize turns a byte count string
 * into a short human-readable size.
 */
package com.telnevan.gaojijiao.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.telnevan.gaojijiao.utils.FileUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;

public class OpenFileUtils {

    /**
     * Hands the file to an app that views its type, through the app's FileProvider.
     */
    public static void openFile(Context context, File file) {
        String extension = FileUtils.getFilenameExtension(file.getName());
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, "com.telnevan.gaojijiao.fileProvider", file), type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可以打开该文件的应用");
        }
    }

    /**
     * A byte count as text in B, KB, MB or GB: "1536" gives "1.5KB".
     */
    public static String getSize(String bytes) {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null.
        double size = Double.parseDouble(bytes);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // The loop stops at GB, so 2199023255552 bytes gives "2048GB" rather than a larger unit.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + units[unit];
    }
}
