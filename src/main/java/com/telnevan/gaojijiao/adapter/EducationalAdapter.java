/*
 * Shows each EducationalBean as a single image in a square cell, because the one width value is
 * passed as both the item width and the item height.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.EducationalBean;

public class EducationalAdapter extends CommonAdapter<EducationalBean> {
    public EducationalAdapter(Context context, int width) {
        super(context, R.layout.item_educational, width, width);
    }

    @Override
    protected void convert(BaseViewHolder holder, EducationalBean baseBean, int position) {
        // imgPath is passed as an image resource for the simpleDraweeView.
        holder.setImageResource(R.id.simpleDraweeView, baseBean.imgPath);
    }

}
