/*
 * Binds questions to rows showing the time, the answer count and the title. Classic questions get
 * a tag icon before the title. Type 0 questions get a hot icon and their count reads as votes, and
 * the rest show the plain title. Each icon is inserted through Html.fromHtml using an img tag
 * whose src is the drawable resource id, and the ImageGetter turns that id back into a drawable.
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
 * @Description 问题列表适配器
 */

public class QuestionAnswerAdapter extends CommonAdapter<Question> {

    public QuestionAnswerAdapter(Context context) {
        super(context, R.layout.fragment_question_answer_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Question question, int position) {
        holder.setText(R.id.text_view_question_time, AppUtils.formatTime(question.createTime))
                .setText(R.id.text_view_question_answer_count, question.questionAnswerNum + "个回答");
        TextView contentTV = holder.getView(R.id.text_view_question_content);
        // isClassic is checked first, so a classic question of type 0 gets the tag icon and keeps
        // the answers label.
        if (question.isClassic) {
            // The resource id is written as the img src; getDrawable parses it back with parseInt.
            contentTV.setText(Html.fromHtml("<img src='" + R.drawable.ic_icon_question_list_tag + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);//根据id从资源文件中获取图片对象
                    Drawable d = contentTV.getResources().getDrawable(id);
                    // The drawable needs bounds to take up space in the text; here it is a 20dp
                    // square.
                    d.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));//设置图片宽高
                    return d;
                }
            }, null));
            // Appending after setText puts the title after the icon, separated by a space.
            contentTV.append(" " + question.questionTitle);
        } else if (question.type == 0) {
            contentTV.setText(Html.fromHtml("<img src='" + R.drawable.ic_icon_question_list_hot + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);//根据id从资源文件中获取图片对象
                    Drawable d = contentTV.getResources().getDrawable(id);
                    d.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));//设置图片宽高
                    return d;
                }
            }, null));
            contentTV.append(" " + question.questionTitle);
            // Overwrites the answers label set above with a votes label for this type.
            holder.setText(R.id.text_view_question_answer_count, question.questionAnswerNum + "个投票");
        } else {
            // A plain setText also replaces any icon span left from a recycled row.
            contentTV.setText(question.questionTitle);
        }
    }
}
