/*
 * Registers the app's Glide module and turns off manifest module parsing.
 */
package com.telnevan.gaojijiao.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * 关闭从清单文件中解析 Glide 模块
 */
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
