/*
 * Configures the shared floating chat list for full-screen use. It caps the list at three
 * messages, supplies a display time of 5000, inflates its own text and image item layouts, sets a
 * background drawable and asks for a line break after the sender name. The superclass drives the
 * list and calls these hooks. The two holder classes hand it views by looking them up in the
 * inflated item each time they are asked.
 */
package com.baijiayun.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

import java.util.Objects;

public class FloatingChatFullScreenAdapter extends FloatChatMessageCommonAdapter {

    /**
     * Used to inflate layouts in the holder factories; the background drawable is loaded through
     * the superclass getContext() instead.
     */
    private Context context;
    private LiveRoom liveRoom;

    public FloatingChatFullScreenAdapter(@NonNull Context context, LiveRoom liveRoom) {
        super(context, liveRoom);
        this.context = context;
        this.liveRoom = liveRoom;
    }

    @Override
    public int maxChatCount() {
        return 3;
    }

    @Override
    public int setDisplayTime() {
        return 5000;
    }

    @Override
    public TextViewHolder createTextViewHolder(ViewGroup parent) {
        View textView = LayoutInflater.from(context).inflate(R.layout
                .bjy_item_tv_ppt_floating_recycler, parent, false);
        return new TextViewHolder(textView);
    }

    @Override
    public ImageViewHolder createImageViewHolder(ViewGroup parent) {
        View imageView = LayoutInflater.from(context).inflate(R.layout
                .bjy_item_iv_ppt_floating_recycler, parent, false);
        return new ImageViewHolder(imageView);
    }

    @Override
    public Drawable setItemBackground() {
        Drawable drawable = ResourcesCompat.getDrawable(getContext()
                        .getResources(), R.drawable.
                        bjy_bg_item_ppt_floating_recycler,
                null);
        // Throws NullPointerException if the drawable resource cannot be loaded, rather than
        // handing null to the list.
        return Objects.requireNonNull(drawable);
    }

    @Override
    public boolean isLineBreakAfterName() {
        return true;
    }


    /**
     * Text holder whose setter stores nothing. Its getter finds the content TextView in itemView
     * on every call.
     */
    static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {
        @Override
        public void setTextView(TextView textView) {

        }

        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_content_tv);
        }

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Image holder whose getters look up the sender-name TextView and the image view by id on
     * every call; neither setter stores anything.
     */
    static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {
        @Override
        public void setTextView(TextView textView) {

        }

        @Override
        public TextView getTextView() {
            return itemView.findViewById(R.id.float_chat_user_tv);
        }

        @Override
        public void setImageView(ImageView imageView) {

        }

        @Override
        public ImageView getImageView() {
            return itemView.findViewById(R.id.float_img_msg_iv);
        }

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
