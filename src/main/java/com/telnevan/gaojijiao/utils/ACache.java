package com.telnevan.gaojijiao.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Texts kept on disk between runs, one file per key in the "ACache" folder of the app's directory
 * (the folder that SDCardUtils.clearCache keeps).
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(SDCardUtils.SDPath(context), "ACache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("can't make dirs in " + dir.getAbsolutePath());
        }
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.writeUtf8(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text stored under key, or null when there is none.
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        return new File(dir, MD5Utils.encodeMD5String(key));
    }
}
