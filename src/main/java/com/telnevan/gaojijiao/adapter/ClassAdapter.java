/*
 * Binds each ClassData to a course card showing its name, its score out of the total, one of five
 * cover images picked by id and a coloured course-type tag. A tap on the refresh icon reports that
 * row's data and position to an optional ClassAdapterCallback. closeRefresh hides the refresh icon
 * and score for rows bound afterwards.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.ClassData;

public class ClassAdapter extends CommonAdapter<ClassData> {

    public interface ClassAdapterCallback {
        void onRefreshScore(ClassData data, int position);
    }
    private ClassAdapterCallback mCallback;
    /**
     * Read at bind time, so closeRefresh affects only rows bound after it; rows already on screen
     * keep their state until rebound.
     */
    boolean showRefresh = true;
    public ClassAdapter(Context context) {
        super(context, R.layout.layout_item_class);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassData data, int pos) {
        String uriPrefix = "res://" + BaseApplication.getInstance().getPackageName() + "/";
        String uri;
        // A null item gets blank text, a zero score, the first cover and no tag. Its refresh
        // listener is cleared so a reused row cannot report earlier data.
        if (data == null) {
            holder.setText(R.id.courseware_name, "")
                    .setText(R.id.file_size, "得分：" + 0 + "/" + 0)
                    .setText(R.id.txt0, "")
                    .setImage(R.id.img, uriPrefix + R.mipmap.course_cover_0)
                    .setVisible(R.id.tv_typename, false);
            holder.getView(R.id.image_refresh_score).setOnClickListener(null);
            return;
        }
        // data.id must be a decimal integer or parseInt throws; the remainder mod 5 picks the
        // cover, so id 12 gives 2 and course_cover_2. A negative id gives a negative remainder and
        // ends at the bare prefix.
        if (Integer.parseInt(data.id) % 5 == 0) {
            uri = uriPrefix + R.mipmap.course_cover_0;
        } else if (Integer.parseInt(data.id) % 5 == 1) {
            uri = uriPrefix + R.mipmap.course_cover_1;
        } else if (Integer.parseInt(data.id) % 5 == 2) {
            uri = uriPrefix + R.mipmap.course_cover_2;
        } else if (Integer.parseInt(data.id) % 5 == 3) {
            uri = uriPrefix + R.mipmap.course_cover_3;
        } else if (Integer.parseInt(data.id) % 5 == 4) {
            uri = uriPrefix + R.mipmap.course_cover_4;
        } else {
            uri = uriPrefix;
        }
        // A negative score shows as 0; the total is shown as stored.
        holder.setText(R.id.courseware_name, data.name) // 课件名称
                .setText(R.id.file_size, "得分：" + (data.score >= 0?data.score:0) + "/" + data.totalScore)
                .setText(R.id.txt0, data.name)
                .setImage(R.id.img, uri); // 不同颜色的课件图片

        // The lambda captures data and pos from this bind, so it reports the position the row had
        // when it was last bound.
        holder.getView(R.id.image_refresh_score).setOnClickListener(view -> {
            if(mCallback != null){
                if(mCallback != null){
                    mCallback.onRefreshScore(data,pos);
                }
            }
        });

        holder.setVisible(R.id.image_refresh_score,showRefresh);
        holder.setVisible(R.id.file_size,showRefresh);

        // ShowColor must be a string Color.parseColor accepts, such as "#FF0000", or it throws.
        // The tag view's background must be a GradientDrawable for the cast; each row mutates its
        // own copy, as rows inflated from one resource share its drawable state.
        if(!TextUtils.isEmpty(data.ShowColor)) {
            holder.setVisible(R.id.tv_typename, true);
            holder.setText(R.id.tv_typename, data.courseTypeName);
            GradientDrawable drawable = (GradientDrawable)holder.getView(R.id.tv_typename).getBackground().mutate();
            drawable.setColor(Color.parseColor(data.ShowColor));
        }else{
            holder.setVisible(R.id.tv_typename, false);
        }
    }

    public void setClassAdapterCallback(ClassAdapterCallback callback){
        this.mCallback = callback;
    }

    public void closeRefresh() {
        showRefresh = false;
    }
}
