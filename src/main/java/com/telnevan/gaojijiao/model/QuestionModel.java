/*
 * Loads a single question and deletes questions on the QA server with GET requests tagged by this
 * model, and reports the outcome through LoadObjectListener. QuestionAnswerModel extends it with
 * the POST calls.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionModel extends BaseModel {
    /**
     * questionId goes into the path, as in /question/42/json. A non-200 status or a body with
     * success false ends in onFail.
     */
    public void loadQuestionData(String questionId, final LoadObjectListener<CommonQuestion> loadObjectListener) {
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/" + questionId + "/json");
        request.tag(this);
        request.execute(new JsonCallback<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion commonQuestion, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (commonQuestion.success) {
                    loadObjectListener.onSuccess(commonQuestion);
                } else {
                    loadObjectListener.onFail(response);

                }
            }
        });
    }

    /**
     * isChief is sent as _isManager, rendered by string concatenation as true or false. With
     * questionId 42, roomId 7 and isChief false, the URL ends in
     * del/42?_roomId=7&_isManager=false&_keywords=&_which=latest.
     */
    public void deleteQuestion(String questionId, String roomId, boolean isChief, final LoadObjectListener<BaseBean> loadObjectListener) {
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/questions/del/" + questionId + "?_roomId=" + roomId + "&_isManager=" + isChief + "&_keywords=&_which=latest");
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // The HTTP status is not checked here; only a null body or success false leads to
                // onFail.
                if (baseBean == null || !baseBean.success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(baseBean);
                }
            }
        });
    }
}
