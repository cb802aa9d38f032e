/*
 * Each entry point builds the same selector Intent and differs only in the object that starts it
 * and the number of pictures allowed. Starting from a Fragment delivers the result to that
 * Fragment's onActivityResult, and starting from an Activity delivers it to the Activity.
 */
package com.telnevan.gaojijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;

/**
 * Opens the picture selector; the chosen pictures come back to onActivityResult of the caller
 * (request PictureConfig.CHOOSE_REQUEST, extra "extra_result_media").
 */
public class PictureSelectorUtils {

    public static void toPhotoPic(Activity activity) {
        // Single choice: one picture at most.
        activity.startActivityForResult(selector(activity, 1), PictureConfig.CHOOSE_REQUEST);
    }

    public static void toPhotoPic(Fragment fragment) {
        fragment.startActivityForResult(selector(fragment.getContext(), 1), PictureConfig.CHOOSE_REQUEST);
    }

    public static void toQAPic(Fragment fragment, int maxSelectNum) {
        fragment.startActivityForResult(selector(fragment.getContext(), maxSelectNum), PictureConfig.CHOOSE_REQUEST);
    }

    private static Intent selector(Context context, int maxSelectNum) {
        // The selector reads "max_select_num" as the most pictures a user may pick.
        return new Intent(context, PictureSelectorActivity.class).putExtra("max_select_num", maxSelectNum);
    }
}
