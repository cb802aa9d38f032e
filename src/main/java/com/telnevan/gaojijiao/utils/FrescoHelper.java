/*
 * Loads an image into a SimpleDraweeView with a decode size set by the caller.
 */
package com.telnevan.gaojijiao.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoHelper {

    /**
     * Loads the image decoded at about width x height, which saves memory on large pictures.
     */
    public static void setImageSrc(SimpleDraweeView view, Uri uri, int width, int height) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build())
                .build());
    }
}
