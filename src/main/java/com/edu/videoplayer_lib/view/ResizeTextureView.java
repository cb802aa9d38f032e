/*
 * Shrinks its measured size along one axis so that the frame matches the video's aspect ratio,
 * reading the size from the shared DWMediaManager on each measure.
 */
package com.edu.videoplayer_lib.view;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

import com.edu.videoplayer_lib.DWMediaManager;

/**
 * 按视频宽高比缩放的 TextureView，视频尺寸未知时铺满父布局
 */
public class ResizeTextureView extends TextureView {

    public ResizeTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Point size = DWMediaManager.instance().getVideoSize();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (size.x == 0 || size.y == 0 || width == 0 || height == 0) {
            return;
        }
        // Compares the ratios by cross-multiplying: a 1920x1080 video in a 1080x1080 box is wider,
        // so height becomes 1080*1080/1920 = 607.
        if (size.x * height > width * size.y) {
            height = width * size.y / size.x;
        } else {
            width = height * size.x / size.y;
        }
        setMeasuredDimension(width, height);
    }
}
