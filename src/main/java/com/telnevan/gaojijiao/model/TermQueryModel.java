/*
 * Builds RxJava Observables for a class's term data: two schedule endpoints and score results.
 * Each method sends a GET to a path from Urls under the base URL with the class id and term, and
 * parses the reply as a BaseResponse wrapping a list.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.studies.ClassScheduleData;
import com.telnevan.gaojijiao.bean.studies.NewClassScheduleBean;
import com.telnevan.gaojijiao.bean.studies.ScoreQueryData;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

/**
 * Unlike the other models here, this class doesn't extend BaseModel and sets no request tag.
 */
public class TermQueryModel {
    public Observable<List<ClassScheduleData>> onLoadClassScheduleData(int classID, int term) {
        return OkGo.get(Urls.getBaseUrlPath(Urls.URL_CLASS_SCHEDULE))
                .params("clid", classID)
                .params("term", term)
                .getCall(new JsonConvert<BaseResponse<List<ClassScheduleData>>>() {
                }, RxAdapter.create());
    }

    /**
     * This endpoint takes the class id as classID, while the other two send it as clid.
     */
    public Observable<List<NewClassScheduleBean>> onLoadNewClassScheduleData(int classID, int term) {
        return OkGo.get(Urls.getBaseUrlPath(Urls.URL_NEW_CLASS_SCHEDULE))
                .params("classID", classID)
                .params("term", term)
                .getCall(new JsonConvert<BaseResponse<List<NewClassScheduleBean>>>() {
                }, RxAdapter.create());
    }

    public Observable<List<ScoreQueryData>> onLoadScoreQueryData(int classID, int term) {
        return OkGo.get(Urls.getBaseUrlPath(Urls.URL_SCORE_QUERY))
                .params("clid", classID)
                .params("term", term)
                .getCall(new JsonConvert<BaseResponse<List<ScoreQueryData>>>() {
                }, RxAdapter.create());
    }
}
