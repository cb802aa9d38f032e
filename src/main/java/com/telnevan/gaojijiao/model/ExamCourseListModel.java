/*
 * Fetches exam data from caller-supplied URLs as RxJava Observables, tagging each request with
 * this model so it can be cancelled by that tag.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

/**
 * 考试列表
 */
public class ExamCourseListModel extends BaseModel {

    /**
     * 通过url加载获取考试信息接口
     *
     * @param url
     * @return
     */
    public Observable<ExamRecord> loadtestUrl(String url) {
        // The URL is used as given, and JsonConvert maps the body straight to ExamRecord with no
        // BaseResponse wrapper.
        return OkGo.<ExamRecord>get(url)
                .tag(this)
                .getCall(new JsonConvert<ExamRecord>() {
                }, RxAdapter.create());
    }

    /**
     * 开始考试
     *
     * @param url
     * @return
     */
    public Observable<String> startExam(String url) {
        // StringConvert yields the raw body text, leaving its handling to the subscriber.
        return OkGo.<String>get(url)
                .tag(this)
                .getCall(new StringConvert() {
                }, RxAdapter.create());
    }
}
