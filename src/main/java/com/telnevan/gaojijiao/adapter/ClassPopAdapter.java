/*
 * Lists major classes in a popup, writing each class name into the left text of a SuperTextView.
 * The one-argument constructor uses pop_list_item; any layout passed to the other must hold a
 * SuperTextView with id text_content.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.allen.library.SuperTextView;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.ClassAndSemester;

public class ClassPopAdapter extends CommonAdapter<ClassAndSemester.MajorClass> {

    public ClassPopAdapter(Context context) {
        this(context, R.layout.pop_list_item);
    }

    public ClassPopAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassAndSemester.MajorClass item, int pos) {
        SuperTextView superTextView = holder.getView(R.id.text_content);
        superTextView.setLeftString(item.name);
    }
}
