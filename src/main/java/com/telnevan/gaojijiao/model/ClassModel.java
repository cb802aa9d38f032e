/*
 * Exposes class, semester and course-score lookups as RxJava Observables instead of listener
 * callbacks. Each method issues a GET to a path resolved by Urls.getBaseUrlPath, adds its ids as
 * query parameters and hands the body to JsonConvert typed as a BaseResponse wrapper. The empty
 * anonymous JsonConvert subclasses keep the full generic type available at runtime for the
 * converter.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.bean.CourseScore;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

public class ClassModel extends BaseModel {

    /**
     * 课程列表
     *
     * @param _clId 班级id
     * @param _term 学期
     * @return
     */
    public Observable<List<ClassData>> getClassData(String _clId, String _term) {

        return OkGo
                .<BaseResponse<List<ClassData>>>get(Urls.getBaseUrlPath(Urls.URL_COURSE_LIST))
                .params("clid", _clId)
                .params("term", _term)
                .getCall(new JsonConvert<BaseResponse<List<ClassData>>>() {
                }, RxAdapter.create());

    }

    /**
     * 获取班级学期
     *
     * @return
     */
    public Observable<ClassAndSemester> getClassSemester() {
        // Sends no query parameters of its own.
        return OkGo
                .<BaseResponse<ClassAndSemester>>get(Urls.getBaseUrlPath(Urls.URL_CLASS_SEMESTER))
                .getCall(new JsonConvert<BaseResponse<ClassAndSemester>>() {
                }, RxAdapter.create());
    }

    /**
     * 刷新课程成绩
     *
     * @param _tcId
     * @param _classId
     * @return
     */
    public Observable<CourseScore> onRefreshScore(String _tcId, String _classId) {
        return OkGo
                .<BaseResponse<CourseScore>>get(Urls.getBaseUrlPath(Urls.URL_REFRESH_COURSE_SCORE))
                .params("tcid", _tcId)
                .params("clid", _classId)
                .getCall(new JsonConvert<BaseResponse<CourseScore>>() {
                }, RxAdapter.create());
    }

}
