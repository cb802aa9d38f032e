/*
 * Binds one CoursewareModule per row by giving it to a CoursewarePlayBlock that builds the row's
 * content from the item, using the class id.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.my_study.cws.CoursewareModule;
import com.telnevan.gaojijiao.view.CoursewarePlayBlock;

public class CoursewearePlayBlockAdapter extends CommonAdapter<CoursewareModule> {
    private String classId;

    public CoursewearePlayBlockAdapter(Context mContext, String classId) {
        super(mContext, R.layout.fragment_cp_exam_qa_block);
        this.classId = classId;
    }

    @Override
    protected void convert(BaseViewHolder holder, CoursewareModule item, int position) {
        CoursewarePlayBlock block;
        // A block already stored as the row view's tag is reused; otherwise a new one is built
        // around the row view, which must be a LinearLayout for the cast to succeed.
        if (holder.itemView.getTag() instanceof CoursewarePlayBlock) {
            block = (CoursewarePlayBlock) (holder.itemView.getTag());
        } else {
            block = new CoursewarePlayBlock((LinearLayout) holder.itemView, classId);
        }
        block.init(item);
    }
}
