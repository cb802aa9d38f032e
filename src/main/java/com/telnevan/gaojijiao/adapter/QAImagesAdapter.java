/*
 * Shows question images in fixed-width grid cells using Fresco. An item that starts with "http" is
 * loaded as a URL, and any other item is treated as a local file path. setImageSrc builds the
 * request, adds a resize only when both dimensions are positive, and installs the controller on
 * the view.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.net.Uri;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class QAImagesAdapter extends CommonAdapter<String> {

    public QAImagesAdapter(Context context,int oneItemWidth) {
        super(context, R.layout.view_question_image_item,NULL_VALUE,oneItemWidth);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        Uri uri;
        if (item.startsWith("http")) {
            uri = Uri.parse(item);
            // The item view's width and height are 0 if it has not been laid out yet, in which
            // case the image is requested without resizing.
            setImageSrc(holder.getView(R.id.image_question),
                    uri,
                    holder.itemView.getWidth(),
                    holder.itemView.getHeight()
            );
        } else {
            uri = Uri.parse("file:///" + item);
            setImageSrc(holder.getView(R.id.image_question),
                    uri,
                    holder.itemView.getWidth(),
                    holder.itemView.getHeight()
            );
        }
    }

    public static void setImageSrc(final SimpleDraweeView draweeView, Uri imagePath, int width, int height) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imagePath);
        // Resizing is skipped unless both sizes are positive, so an unmeasured view gets the
        // full-size image.
        if(width>0 && height>0){
            requestBuilder.setResizeOptions(new ResizeOptions(width,height));
        }
        ImageRequest request = requestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

}
