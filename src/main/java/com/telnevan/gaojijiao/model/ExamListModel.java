/*
 * Loads a classroom's exam modules and exam lists from the server and reports results through a
 * LoadObjectListener. refreshData and loadMore put the room code into the module URL template and
 * pass it to getExamModules, which runs an OkGo GET tagged with this model. getExamList builds an
 * RxJava Observable from the class and course IDs stored in shared preferences and delivers its
 * results on the Android main thread. Failures go to ErrorModel, and a module request's network
 * error is also posted on RxBus; accredit fetches a raw string and checks it with sendMessage.
 */
package com.telnevan.gaojijiao.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.exam.ExamModule;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx.RxAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ExamListModel extends BaseModel {

    /**
     * Starts at 1, and refreshData sets it back to 1; the URLs built in this class do not include
     * it.
     */
    private int page = 1;
    private int pageCount = 10;

    public void refreshData(String roomCode, LoadObjectListener listener) {

        page = 1;
        // Every "%code" in the template is replaced with roomCode, and a null roomCode makes
        // String.replace throw NullPointerException.
        String searchUrl = Urls.URL_EXAM_MODULE.replace("%code", roomCode);
        getExamModules(searchUrl, listener);
    }

    /**
     * Builds the same URL as refreshData and leaves page unchanged.
     */
    public void loadMore(String roomCode, LoadObjectListener listener) {
        String searchUrl = Urls.URL_EXAM_MODULE.replace("%code", roomCode);

        getExamModules(searchUrl, listener);
    }

    public void getExamList(String ksType,String moduleType, LoadObjectListener listener){

      // The class and course IDs are read from preferences each time this runs, and the empty
      // anonymous JsonConvert subclass keeps the full generic type so the converter can see it at
      // runtime.
      Observable<List<NewExam>> observable = OkGo.<BaseResponse<List<NewExam>>>get(Urls.getBaseUrlPath("/cnAPP/ExamListNew.aspx"))
              .params("clid", GaoJiJaoSharedPreferences.getValue("KEY_CLASS_ID"))
              .params("ksType", ksType)
              .params("moduleType", moduleType)
              .params("termCourseID", GaoJiJaoSharedPreferences.getValue("KEY_COURSE_ID"))
              .getCall(new JsonConvert<BaseResponse<List<NewExam>>>() {
              }, RxAdapter.create());

      // Callbacks are moved to the main thread, so the listener can update views directly.
      observable.observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<List<NewExam>>() {
                  @Override
                  public void call(List<NewExam> examList) {
                      listener.onSuccess(examList);
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      // The Rx error path has no Response, so null is passed with only the
                      // throwable's message.
                      listener.onFail(null, throwable.getMessage());
                  }
              });

    }

    /**
     * 请求考试数据
     *
     * @param listener 请求回调函数
     */
    protected void getExamModules(String url, final LoadObjectListener listener) {

        GetRequest request = OkGo.get(url);
        // Tagging with this model groups its requests so OkGo can cancel them together by tag.
        request.tag(this);
        request.execute(new JsonCallback<ExamModule>() {
            @Override
            public void onSuccess(ExamModule examData, Call call, Response response) {

                // Both a null body and success=false count as failure; with a null body fastjson
                // serialises it as "null" before it goes to ErrorModel.
                if (examData == null || !examData.success) {
                    new ErrorModel().sendError(response, JSON.toJSONString(examData));
                    Logger.i("HTTP响应失败！");
                    listener.onFail(response);
                } else {
                    listener.onSuccess(examData);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                try {
                    // The response or its body can be missing or already read on a network
                    // failure, so any exception here is caught and the RxBus post below still
                    // runs.
                    new ErrorModel().sendError(response, response.body().string() + "\n" + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // On this path the listener is not called, and only subscribers to
                // NetworkErrorEvent hear about the error, with the source name "ExamListFragment".
                RxBus.getDefault().post(new NetworkErrorEvent(e, "ExamListFragment"));
            }
        });
    }

    /**
     * 开启考试答题记录
     *
     * @param paperId  考试试卷ID
     * @param callBack 回调函数
     */
    public void onOpenExamRecord(int paperId, final LoadObjectListener callBack) {

        // The numeric ID is appended as-is, e.g. paperId 42 gives URL_EXAM_RECORD followed by
        // "42".
        GetRequest request = OkGo.get(Urls.URL_EXAM_RECORD + paperId);
        request.tag(this);

        request.execute(new JsonCallback<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {

                if (bean == null || !bean.success) {
                    new ErrorModel().sendError(response, JSON.toJSONString(bean));
                    // Server-side failure passes -1 as the extra argument, while the
                    // transport-error path below calls onFail with the response only; success
                    // passes null because only the flag is used.
                    callBack.onFail(response, -1);
                } else {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                try {
                    new ErrorModel().sendError(response, response.body().string() + "\n" + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                callBack.onFail(response);
            }
        });
    }

    /*获取验证*/
    public void accredit(String accreditUrl, final LoadObjectListener<String> listener) {
        // accreditUrl must already have a query string, since the parameter is appended with "&"
        // and not "?".
        GetRequest request = OkGo.get(accreditUrl + "&ct=client");
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body is checked and reported before it is handed to the listener unchanged.
                sendMessage(response, s);
                listener.onSuccess(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // For exam URLs the exception message is not a JSON object, so parsing throws or
                // yields null and the catch branch in sendMessage reports it.
                listener.onFail(response, e.getMessage());
                sendMessage(response, e.getMessage());
            }
        });
    }

    private void sendMessage(Response response, String s){
        try{
            // Only URLs containing "exam" are checked; other responses are never reported from
            // here.
            if (response.request().url().toString().contains("exam")) {
                JSONObject jsonObject = JSON.parseObject(s);
                // A missing flag or anything that is not "true" (case ignored) counts as failure,
                // e.g. {"success":"TRUE"} passes but {"success":1} is reported.
                if (jsonObject.get("success")==null || !Boolean.parseBoolean(jsonObject.get("success").toString())){
                    new ErrorModel().sendError(response, s);
                }
            }
        }catch (Exception e){
            // Parse errors, a non-object body or a null response all end here, and the raw string
            // is still reported.
            e.printStackTrace();
            new ErrorModel().sendError(response, s);
        }

    }

}
