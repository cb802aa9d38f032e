/*
 * Shows a list of picked media items as thumbnails with a delete button, and reports deletions to
 * one optional listener. For each row, convert picks which file to show (compressed, else cropped,
 * else original), sets a duration label for video and audio, and loads the thumbnail with Glide or
 * shows an audio placeholder. A delete click removes the item from the adapter's own data list, so
 * getImages, which reads that same list, reflects deletions at once.
 */
package custom;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.LocalMedia;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoiceImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    /**
     * Only one listener is kept: a later addOnImageDeleteListener call replaces the earlier one,
     * and while it is null deletions happen without a callback.
     */
    OnImageDeleteListener onImageDeleteListener;

    /**
     * The layout given here must contain the iv_del, tv_duration and iv views that convert looks
     * up.
     */
    public ChoiceImageAdapter(List<LocalMedia> data) {
        super(R.layout.picture_item_choice_image, data);
    }


    public ChoiceImageAdapter(int layoutResId, List<LocalMedia> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, LocalMedia item) {
        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time, not bind time, because earlier deletions shift
                // rows; NO_POSITION, seen while the row is detached or being removed, is ignored.
                int position = helper.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    getData().remove(position);
                    notifyItemRemoved(position);
                    // Refreshes the rows from the removed slot onward, which now show the items
                    // that moved up.
                    notifyItemRangeChanged(position, getData().size());
                    if (onImageDeleteListener != null) {
                        onImageDeleteListener.onImageDelete();
                    }
                }
            }
        });
        int mimeType = item.getMimeType();
        final String path;
        // Compression wins over cropping: cropped only gives the cut path, cropped and compressed
        // gives the compress path, and an untouched item gives the original path.
        if (item.isCut() && !item.isCompressed()) {
            // 裁剪过
            path = item.getCutPath();
        } else if (item.isCompressed() || (item.isCut() && item.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = item.getCompressPath();
        } else {
            // 原图
            path = item.getPath();
        }
        if (item.isCompressed()) {
            //获取压缩大小
            Log.i("compress image result:", new File(item.getCompressPath()).length() / 1024 + "k");
            Log.i("压缩地址::", item.getCompressPath());
        }

        Log.i("原图地址::", item.getPath());
        // Used only to show the duration label for videos; audio forces it visible below, and
        // images keep it hidden though its text is still set.
        int pictureType = PictureMimeType.isPictureType(item.getPictureType());
        if (item.isCut()) {
            Log.i("裁剪地址::", item.getCutPath());
        }
        long duration = item.getDuration();
        TextView tv_duration = helper.getView(R.id.tv_duration);
        tv_duration.setVisibility(pictureType == PictureConfig.TYPE_VIDEO
                ? View.VISIBLE : View.GONE);
        if (mimeType == PictureMimeType.ofAudio()) {
            tv_duration.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.picture_audio);
            StringUtils.modifyTextViewDrawable(tv_duration, drawable, 0);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.video_icon);
            StringUtils.modifyTextViewDrawable(tv_duration, drawable, 0);
        }
        tv_duration.setText(DateUtils.timeParse(duration));
        ImageView img = helper.getView(R.id.iv);
        // Audio has no frame to show, so it gets a fixed placeholder; other media are
        // center-cropped and cached on disk in both original and transformed form.
        if (mimeType == PictureMimeType.ofAudio()) {
            img.setImageResource(R.drawable.audio_placeholder);
        } else {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .load(path)
                    .apply(options)
                    .into(img);
        }
    }

    /**
     * Returns the original path of each remaining item, not its cropped or compressed file; an
     * empty list gives an empty result.
     */
    public ArrayList<File> getImages() {
        ArrayList<File> files = new ArrayList<>();
        for (LocalMedia localMedia : getData()) {
            files.add(new File(localMedia.getPath()));
        }
        return files;
    }

    public void addOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    public interface OnImageDeleteListener {
        void onImageDelete();
    }
}
