/*
 * Binds each NewExam row with its name, remaining attempts, and buttons to start the exam, open
 * its record and review wrong answers. Start and record clicks store KEY_FACE_TYPE and post an
 * ExamEvent on RxBus, with mode 0 for start and 1 for record. When module info is present and the
 * exam message or record message is non-empty, that button is greyed and only shows the message as
 * a toast. Wrong-answer review opens WebViewActivity on the item's error URL.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.ClassModuleInfo;
import com.telnevan.gaojijiao.event.ExamEvent;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.jakewharton.rxbinding.view.RxView;
import com.rey.material.widget.Button;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 考试
 */
public class ExamAdapter extends CommonAdapter<NewExam> {
    /**
     * When null, the exam and record messages are ignored and KEY_FACE_TYPE is saved as 0.
     */
    private ClassModuleInfo classModuleInfo;

    public ExamAdapter(Context mContext, ClassModuleInfo classModuleInfo) {
        super(mContext, R.layout.fragment_exam_item);
        this.classModuleInfo = classModuleInfo;
    }

    @Override
    protected void convert(BaseViewHolder holder, final NewExam item, int position) {
        holder.setText(R.id.text_view_exam_name, item.getExamName())
                .setText(R.id.text_view_has_exam_count, item.getRestExamTimes() + "");

        Button startExamButton = holder.getView(R.id.button_start_exam);
        startExamButton.setVisibility(View.VISIBLE);
        // An empty startName leaves the layout's default button text in place.
        if (!TextUtils.isEmpty(item.getStartName())) {
            startExamButton.setText(item.getStartName());
        }
        // No attempts left disables the start button, and this stays so in both branches below.
        if (item.getRestExamTimes() > 0) {
            startExamButton.setEnabled(true);
        } else {
            startExamButton.setEnabled(false);
        }

        Button recordeButton = holder.getView(R.id.button_exam_record);
        recordeButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getRecordName())) {
            recordeButton.setText(item.getRecordName());
        }
        // throttleFirst passes the first click and drops any others within the next 2 seconds, so
        // a quick double tap posts one event.
        RxView.clicks(recordeButton).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object v) {
                        // The stored face type is the module type plus one, so type 2 saves 3;
                        // without module info it saves 0.
                        GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", classModuleInfo == null ? 0 : classModuleInfo.type + 1);
                        RxBus.getDefault().post(new ExamEvent(item, 1));
                    }
                });

        Button wrongExamButton = holder.getView(R.id.button_exam_error);
        // The wrong-answer button is shown only when the exam has an error URL.
        wrongExamButton.setVisibility(TextUtils.isEmpty(item.getErrorUrl()) ? View.GONE : View.VISIBLE);
        wrongExamButton.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The error URL is resolved through Urls.getBaseUrlPathNoAll before WebViewActivity
            // loads it, with the title set to wrong-answer review.
            intent.putExtra("url", Urls.getBaseUrlPathNoAll(item.getErrorUrl()));
            intent.putExtra("title", "错题复习");
            mContext.startActivity(intent);
        });

        //点击事件
        if (classModuleInfo != null && !TextUtils.isEmpty(item.getExamMessage())) {

            // An exam message blocks the exam: the start and wrong-answer buttons turn grey, and
            // their clicks only show that message as a toast. setOnClickListener replaces the
            // wrong-answer listener set above.
            startExamButton.setBackgroundResource(R.drawable.exam_start_enable);
            startExamButton.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            startExamButton.setOnClickListener(v -> ToastUtils.showToast(item.getExamMessage()));

            wrongExamButton.setBackgroundResource(R.drawable.exam_recorde_enable);
            wrongExamButton.setTextColor(mContext.getResources().getColor(R.color.A0A0A0));
            wrongExamButton.setOnClickListener(v -> ToastUtils.showToast(item.getExamMessage()));

            // The blocking message is also written into the row's text view and made visible.
            holder.setText(R.id.text, item.getExamMessage());
            holder.getView(R.id.text).setVisibility(View.VISIBLE);

        } else {
            startExamButton.setBackgroundResource(R.drawable.exam_start);
            startExamButton.setTextColor(mContext.getResources().getColor(R.color.white));
            // Without a blocking message a start click saves the face type and posts mode 0; it
            // fires only while attempts remain, because otherwise the button is disabled.
            RxView.clicks(startExamButton).throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object v) {
                            GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", classModuleInfo == null ? 0 : classModuleInfo.type + 1);
                            RxBus.getDefault().post(new ExamEvent(item, 0));
                        }
                    });

            wrongExamButton.setBackgroundResource(R.drawable.exam_recorde);
            wrongExamButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

            // 把ShowMessage举例展示
            holder.setText(R.id.text, item.getShowMessage());
            // The text view is hidden when there is no ShowMessage, so no empty line takes up
            // space.
            holder.getView(R.id.text).setVisibility(TextUtils.isEmpty(item.getShowMessage()) ? View.GONE : View.VISIBLE);
        }

        // The record button follows the same rule using its own message: grey with a toast, or
        // normal with a mode 1 ExamEvent.
        if (classModuleInfo != null && !TextUtils.isEmpty(item.getExamRecordMessage())) {
            recordeButton.setBackgroundResource(R.drawable.exam_recorde_enable);
            recordeButton.setTextColor(mContext.getResources().getColor(R.color.A0A0A0));
            RxView.clicks(recordeButton).throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object v) {
                            ToastUtils.showToast(item.getExamRecordMessage());
                        }
                    });

        } else {
            recordeButton.setBackgroundResource(R.drawable.exam_recorde);
            recordeButton.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            RxView.clicks(recordeButton).throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object v) {
                            GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", classModuleInfo == null ? 0 : classModuleInfo.type + 1);
                            RxBus.getDefault().post(new ExamEvent(item, 1));
                        }
                    });
        }


    }
}
