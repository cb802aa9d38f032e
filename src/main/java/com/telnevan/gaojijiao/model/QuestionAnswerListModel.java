/*
 * Loads pages of question-and-answer modules. refreshData and loadMore fill the code, page and
 * page-size placeholders in the QA URL template and call getQaModules, which runs a GET tagged
 * with this model and delivers a QAModule. Network errors go out on RxBus as a NetworkErrorEvent,
 * not to the listener, and accredit fetches a raw string with the client parameter added.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.qa.QAModule;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerListModel extends BaseModel {

    private int page = 1;
    private int pageCount = 10;

    public void refreshData(String code, LoadObjectListener listener) {

        page = 1;
        // With code "X", page 1 and pageCount 10, "%code" becomes X, "%d" becomes 1 and "%p"
        // becomes 10.
        String searchUrl = Urls.URL_QA_MODULE.replace("%code", code)
                .replace("%d", page + "").replace("%p", pageCount + "");

        getQaModules(searchUrl, listener);
    }

    public void loadMore(String code, LoadObjectListener listener) {
        String searchUrl = Urls.URL_QA_MODULE.replace("%code", code)
                .replace("%d", ++page + "").replace("%p", pageCount + "");

        getQaModules(searchUrl, listener);
    }

    /*请求网络*/
    protected void getQaModules(String url, final LoadObjectListener listener) {

        GetRequest request = OkGo.get(url);
        request.tag(this);
        request.execute(new JsonCallback<QAModule>() {
            @Override
            public void onSuccess(QAModule qaData, Call call, Response response) {

                // A null body and success=false are both reported through the listener with the
                // response only; nothing is sent to ErrorModel here.
                if (qaData == null || !qaData.success) {
                    Logger.i("HTTP响应失败！");
                    listener.onFail(response);
                } else {
                    listener.onSuccess(qaData);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The listener is not called on a network error; subscribers get the event with
                // the source name "QuestionAnswerListFragment".
                RxBus.getDefault().post(new NetworkErrorEvent(e, "QuestionAnswerListFragment"));
            }
        });
    }

    public void accredit(String url, final LoadObjectListener<String> listener) {
        // url must already have a query string, since "&ct=client" is appended directly.
        GetRequest request = OkGo.get(url + "&ct=client");
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                listener.onSuccess(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The listener gets only the response, and the exception is not passed on.
                listener.onFail(response);
            }
        });
    }
}
