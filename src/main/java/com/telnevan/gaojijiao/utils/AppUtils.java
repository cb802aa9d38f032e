package com.telnevan.gaojijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.file.OpenFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;

/**
 * App-wide helpers: version, photos, phone numbers, URL parameters, QA media files and times.
 */
public class AppUtils {
    /**
     * Longest side, in pixels, of a photo prepared for upload.
     */
    private static final int PHOTO_MAX_SIZE = 1280;

    private static PackageInfo packageInfo() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * The photo scaled down to at most PHOTO_MAX_SIZE a side, as JPEG bytes; empty when the file is
     * no picture.
     */
    public static byte[] compressPhoto2ByteArray(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / PHOTO_MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public static String base64Image(File file) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * The decoded value of the parameter key anywhere in the URL (also after a "#"), or null.
     */
    public static String analysisURLCode(String url, String key) {
        if (TextUtils.isEmpty(url)) return null;
        Matcher matcher = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&#]*)").matcher(url);
        return matcher.find() ? Uri.decode(matcher.group(1)) : null;
    }

    /**
     * A new file for a QA recording in the app's folder: a video ("_QA.mp4") for type 3, else a
     * picture.
     */
    public static File getOutputMediaFileByQa(int type) {
        File folder = new File(SDCardUtils.SDPath(BaseApplication.getInstance()), "qa");
        return type == 3 ? FileUtils.createFile(folder, "VID_", "_QA.mp4") : FileUtils.createFile(folder, "IMG_", "_QA.jpg");
    }

    public static String getVideoRealPathFromURI(Uri uri) {
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Shows the picture full screen over parent (the activity's window when null); a tap closes it.
     */
    public static void pushSingleImagePopupWindow(Context context, View parent, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageBitmap(bitmap);
        final PopupWindow popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        imageView.setOnClickListener(view -> popupWindow.dismiss());
        popupWindow.showAtLocation(parent != null ? parent : ((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void openMp4(String path) {
        OpenFileUtils.openFile(BaseApplication.getInstance(), new File(path));
    }
}
