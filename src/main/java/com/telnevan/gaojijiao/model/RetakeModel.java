/*
 * Builds an RxJava Observable that fetches the retake course list for a class, sending classId as
 * clid to cnAPP/MyCourseBKNew.aspx under the base URL.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.retake.RetakeBean;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

public class RetakeModel extends BaseModel {
    public Observable<List<RetakeBean>> getRetake(String classId) {
        // The empty anonymous JsonConvert subclass keeps the generic type
        // BaseResponse<List<RetakeBean>> readable at runtime for parsing.
        return OkGo.get(Urls.getBaseUrlPath("/cnAPP/MyCourseBKNew.aspx"))
                .params("clid", classId)
                .getCall(new JsonConvert<BaseResponse<List<RetakeBean>>>() {
                }, RxAdapter.create());
    }
}
