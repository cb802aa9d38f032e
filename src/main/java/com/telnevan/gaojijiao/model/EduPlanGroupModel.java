/*
 * Fetches the education-plan score data for one class as an RxJava Observable, sending the class
 * id as the clid query parameter and converting the body through JsonConvert into a BaseResponse
 * wrapper; unlike most models here it does not extend BaseModel.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

public class EduPlanGroupModel {

    /**
     * 加载培养方案成绩信息
     *
     * @param classId
     * @return
     */
    public Observable<List<EduPlanData>> onLoadEduPLanData(int classId) {
        return OkGo
                .<BaseResponse<List<EduPlanData>>>get(Urls.getBaseUrlPath(Urls.URL_EDU_PLAN))
                .params("clid", classId)
                .getCall(new JsonConvert<BaseResponse<List<EduPlanData>>>() {
                }, RxAdapter.create());
    }
}
