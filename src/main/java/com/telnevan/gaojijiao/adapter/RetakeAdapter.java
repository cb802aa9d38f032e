/*
 * Binds each RetakeBean into a retake course card. The numeric id picks one of five bundled cover
 * images, the name fills two text views, and an optional type label is tinted with the item's
 * colour. The start button stores the course id in shared preferences under "KEY_COURSE_ID" and
 * then opens RetakeDetailsActivity with the bean. destroy dismisses faceFragment when one is set
 * and drops the context.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.RetakeDetailsActivity;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.retake.RetakeBean;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

public class RetakeAdapter extends CommonAdapter<RetakeBean> {
    private FaceFragment faceFragment;
    public String classId;

    public RetakeAdapter(Context context) {
        super(context, R.layout.layout_item_retake);
    }


    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    protected void convert(BaseViewHolder holder, final RetakeBean item, final int position) {
        // 按课程 id 轮流选用五张封面图资源
        String uri = "res://" + BaseApplication.getInstance().getPackageName() + "/";
        if (Integer.parseInt(item.id) % 5 == 0)
            uri += R.mipmap.course_cover_0;
        else if (Integer.parseInt(item.id) % 5 == 1)
            uri += R.mipmap.course_cover_1;
        else if (Integer.parseInt(item.id) % 5 == 2)
            uri += R.mipmap.course_cover_2;
        else if (Integer.parseInt(item.id) % 5 == 3)
            uri += R.mipmap.course_cover_3;
        else if (Integer.parseInt(item.id) % 5 == 4)
            uri += R.mipmap.course_cover_4;
        holder.setVisible(R.id.file_size, false);
        holder.setText(R.id.courseware_name, item.name)
                .setText(R.id.txt11, item.name)
                .setImage(R.id.img, uri);
        // The lambda captures this row's item, so every rebind of a recycled holder replaces the
        // listener with one for the current item.
        holder.getView(R.id.button_start_exam).setOnClickListener(v -> toDetails(item));
        // The label shows only when ShowColor is non-empty. The background must be a
        // GradientDrawable for the cast, and Color.parseColor throws on a string it cannot parse.
        if (!TextUtils.isEmpty(item.ShowColor)) {
            holder.setVisible(R.id.tv_typename, true);
            holder.setText(R.id.tv_typename, item.courseTypeName);
            GradientDrawable background = (GradientDrawable) holder.getView(R.id.tv_typename).getBackground();
            background.setColor(Color.parseColor(item.ShowColor));
        } else {
            // The label is hidden explicitly because holders are recycled. Without this, a label
            // made visible for an earlier row would stay on this one.
            holder.setVisible(R.id.tv_typename, false);
        }
    }

    /**
     * The whole bean travels as the "data" extra. The course id is saved before the activity
     * starts, so it is already in preferences when the new screen opens.
     */
    private void toDetails(RetakeBean item) {
        Intent intent = new Intent(mContext, RetakeDetailsActivity.class);
        intent.putExtra("data", item);//重训
        GaoJiJaoSharedPreferences.saveValue("KEY_COURSE_ID", item.id);
        mContext.startActivity(intent);
    }

    /**
     * After this call mContext is null, so a later button tap reaching toDetails would fail. Call
     * it only once the list is finished with.
     */
    public void destroy() {
        if (faceFragment != null) {
            faceFragment.dismiss();
        }
        mContext = null;
    }
}
