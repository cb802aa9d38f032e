/*
 * Binds similar-question rows: a formatted creation time and a title, optionally led by a 20dp
 * inline icon. A classic question gets the tag icon, type 0 gets the hot icon, and anything else
 * shows the title alone. The icon is produced by giving Html.fromHtml an img tag whose src is the
 * drawable's resource id written as a decimal string. The ImageGetter parses that string back and
 * loads the drawable.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.DensityUtils;

/**
 * 相似问题的adapter
 */

public class SimilarityQuestionListAdapter extends CommonAdapter<Question> {

    public SimilarityQuestionListAdapter(Context context) {
        super(context, R.layout.fragment_question_answer_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Question question, final int position) {

        holder.setText(R.id.text_view_question_time, AppUtils.formatTime(question.createTime));
        final TextView textView = holder.getView(R.id.text_view_question_content);
        // isClassic is checked first, so a classic question of type 0 still gets the tag icon, not
        // the hot one.
        if(question.isClassic){
            textView.setText(Html.fromHtml("<img src='" + R.mipmap.ic_question_tag + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // source is exactly the text placed in src above, so parseInt recovers the
                    // resource id.
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = textView.getResources().getDrawable(id);
                    // A drawable returned to Html must have bounds or it draws at zero size. Here
                    // it is a 20dp square converted to pixels.
                    d.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
                    return d;
                }
            }, null));
            // Appending after setText keeps the icon first. Concatenating the parsed title with a
            // String uses its toString, so the title's own styling is dropped and only its text is
            // added.
            textView.append(" " + Html.fromHtml(question.title));
        }else if(question.type==0){//最新的问题
            textView.setText(Html.fromHtml("<img src='" + R.mipmap.ic_question_hot + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = textView.getResources().getDrawable(id);
                    d.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
                    return d;
                }
            }, null));
            textView.append(" " + Html.fromHtml(question.title));
        }else{
            // setText here replaces everything, including any icon left over from a recycled row.
            textView.setText(Html.fromHtml(question.title));
        }
    }

}
