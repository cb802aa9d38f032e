/*
 * Base for the exam and review pages. It binds the paper layout's views into inherited fields,
 * sets up the web views and inflates the answer-card menu. It also owns userAnswers, which the
 * page script reads through getAnswer. Subclasses fill userAnswers from parseAnswers results.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.collection.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页与查看试卷页的共用部分：试卷布局、答题卡菜单，以及页面脚本通过 __ExamIns.getAnswer 读取的学生答案
 */
public abstract class PaperViewActivity extends PaperBaseActivity {
    /**
     * Student answers keyed by question id; a missing key reads as an empty answer.
     */
    protected final LongSparseArray<String> userAnswers = new LongSparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper);
        setTitleAndBackspace(getIntent().getStringExtra("examName"));
        mSplitView = findViewById(R.id.split_view);
        wv_examContent = findViewById(R.id.wv_examContent);
        wv_subContent = findViewById(R.id.wv_subContent);
        tv_subBar = findViewById(R.id.tv_subBar);
        imgContentPre = findViewById(R.id.img_content_pre);
        imgContentNext = findViewById(R.id.img_content_next);
        imgSubContentPre = findViewById(R.id.img_sub_content_pre);
        imgSubContentNext = findViewById(R.id.img_sub_content_next);
        layout_float = findViewById(R.id.layout_float);
        iv_play = findViewById(R.id.iv_play);
        tv_play = findViewById(R.id.tv_play);
        seekbar = findViewById(R.id.seekbar);
        tv_all_show = findViewById(R.id.tv_all_show);
        // Runs after all the web view and control fields above are bound.
        InitWvParams();
        // Inflated in the base onCreate so subclasses can look up R.id.menu_item right after
        // super.onCreate.
        toolbar.inflateMenu(R.menu.menu_item);
    }

    @JavascriptInterface
    public String getAnswer(String questionId) {
        // The id must be a decimal number for parseLong.
        String answer = userAnswers.get(Long.parseLong(questionId));
        return answer == null ? "" : answer;
    }

    /**
     * 答案接口返回的 answers 列表，读不出时提示并返回空列表
     */
    protected List<ExamResultDetail> parseAnswers(String data) {
        try {
            // Expects an object with an "answers" array. Any parse error, or a missing array,
            // falls into the catch, which shows a toast and returns an empty list, so callers loop
            // over nothing.
            return JSON.parseObject(data).getJSONArray("answers").toJavaList(ExamResultDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.request_data_from_svr_fail);
            return new ArrayList<>();
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void closeLoading() {
        disMissLoadingDialog();
    }
}
