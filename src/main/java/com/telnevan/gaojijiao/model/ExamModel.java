/*
 * Runs one exam session against the server. loadNewExamPaper asks for the exam's start
 * information, loadExamPaper reads the paper as a WebViewJsObject, saveAnswer posts each answer,
 * and finishExam submits the exam and then fetches the finished result. saveAnswer and finishExam
 * build their URLs from that object's context and user exam ID, so they need the object that
 * loadExamPaper returned. downloadVideo and downloadAttachFile save a URL to a given path, and
 * loadData4String fetches raw text. Every request from this model is tagged with it, and
 * IS_OPEN_EXAM_END stops loadNewExamPaper calls from overlapping.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.exam.ExamRequestInfo;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;
import com.telnevan.gaojijiao.bean.exam.FinishExamBean;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.FileUtils;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class ExamModel extends BaseModel {

    /**
     * True when no loadNewExamPaper request is running; it is cleared when a call starts and set
     * again when no storage path is found and in each branch of that request's callbacks.
     */
    private boolean IS_OPEN_EXAM_END = true;

    public void loadNewExamPaper(final int paperID, String syncUrl,
                                 final String name, final LoadObjectListener listener) {

        // A second call during a running one returns silently, and its listener is never called.
        if (!IS_OPEN_EXAM_END) {
            return;
        }

        IS_OPEN_EXAM_END = false;
        Logger.e("开始考试!=================");
        //删除paper_cellphone.css原有文件
        String sdPath = SDCardUtils.SDPath(BaseApplication.getInstance().getApplicationContext());
        // Without a storage path the guard is reset and the method returns without calling the
        // listener.
        if (sdPath == null) {
            IS_OPEN_EXAM_END = true;
            return;
        }
        // The return value of delete is ignored, so a file that cannot be deleted does not stop
        // the exam from loading.
        File file = new File(sdPath + "/statics/styles/green/mobile/paper/paper_cellphone.css");
        if (file.exists()) {
            file.delete();
        }

        // The paper ID is appended to the path, and syncUrl goes as a query parameter.
        GetRequest request = OkGo.get(Urls.URL_EXAM + paperID);
        request.tag(this);
        request.params("syncUrl", syncUrl);

        request.execute(new JsonCallback<ExamRequestInfo>(ExamRequestInfo.class) {
            @Override
            public void onSuccess(ExamRequestInfo examRequestInfo, Call call, Response response) {

                // A non-200 status is checked before the success flag and reported with the
                // server's message.
                if (response.code() != 200) {
                    IS_OPEN_EXAM_END = true;
                    listener.onFail(response, examRequestInfo.message);
                    return;
                }

                // The response carries no exam name, so the caller's name is set on it before it
                // is delivered.
                if (examRequestInfo.success) {
                    examRequestInfo.examName = name;
                    listener.onSuccess(examRequestInfo);
                } else {
                    listener.onFail(response, examRequestInfo.message);
                }
                IS_OPEN_EXAM_END = true;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                IS_OPEN_EXAM_END = true;

                // On a transport error the listener gets a new ExamRequestInfo holding only the
                // name and ID, so the caller can tell which exam failed.
                ExamRequestInfo info = new ExamRequestInfo();
                info.examName = name;
                info.examId = paperID;
                listener.onFail(response, info);
            }
        });
    }

    public void downloadVideo(String url, final String filePath, final LoadObjectListener<String> listener) {

        GetRequest request = OkGo.get(url);
        request.tag(this);
        String filename = FileUtils.getFilename(filePath);
        // Removes as many trailing characters as the filename has to get the directory, e.g.
        // "/sdcard/a/v.mp4" with filename "v.mp4" gives "/sdcard/a/".
        String destFileDir = filePath.substring(0, filePath.length() - filename.length());

        request.execute(new FileCallback(destFileDir, filename) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // Here the listener may be null; success reports the requested path, not the File
                // object.
                if(listener != null){
                    if(file == null){
                        listener.onFail(response);
                    }else{
                        listener.onSuccess(filePath);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(listener != null){
                    listener.onFail(response);
                }
            }
        });
    }

    public void loadExamPaper(String examUrl, final String paperName, final Integer paperType,
                              final ExamResultDetail resultDetail, final LoadObjectListener listener) {

        GetRequest request = OkGo.get(examUrl);
        Logger.e("读取考卷内容============================");
        request.tag(this);
        request.execute(new JsonCallback<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject webViewJsObject, Call call, Response response) {

                try {
                    // limitTime arrives in minutes and is scaled in place, e.g. 90 becomes
                    // 5,400,000 ms; the object is changed before any listener sees it.
                    if (webViewJsObject.success) {

                        //转换为毫秒
                        webViewJsObject.getUserExam().limitTime *= 60 * 1000;
                        // A null paperType keeps the type sent by the server.
                        if (paperType != null) {
                            webViewJsObject.type = paperType;
                        }

                        // resultDetail is not used here and is passed back to the listener
                        // unchanged.
                        listener.onSuccess(webViewJsObject, resultDetail);
                    } else {
                        listener.onFail(response, R.string.exam_load_fail_tip);
                    }
                } catch (Exception e) {
                    // A null body or a missing user exam throws inside the try and lands here,
                    // reporting the generic "request failed" string.
                    e.printStackTrace();
                    listener.onFail(response, R.string.request_data_from_svr_fail);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                listener.onFail(response);
            }
        });
    }

    public void finishExam(final WebViewJsObject jsObject, boolean forced, final LoadObjectListener<FinishExamBean> loadObjectListener) {

        // Built from the paper's context and user exam ID, e.g. context "C" and ID 7 give
        // "C/student/exam/submit/7".
        String url = jsObject.context + "/student/exam/submit/" + jsObject.getUserExam().userExamId;
        PostRequest request = OkGo.post(url);
        request.tag(this);
        // The score parameter is left out when totalScore is null.
        if (jsObject.totalScore != null) {
            request.params("score", jsObject.totalScore + "");
        }

        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean bean, Call call, Response response) {

                if (bean == null || !bean.success) {
                    // The middle argument is true only for a submit rejected by the server; the
                    // other failures pass false.
                    loadObjectListener.onFail(response, true, bean == null ? null : bean.errMsg);
                } else {
                    String finishedUrl = jsObject.context + "/student/exam/finished/json/" + jsObject.getUserExam().userExamId;
                    // Runs only after a successful submit, and this second GET is not tagged with
                    // this model.
                    OkGo.get(finishedUrl).execute(new JsonCallback<FinishExamBean>() {
                        @Override
                        public void onSuccess(FinishExamBean tempContent, Call call, Response response) {
                            if(tempContent == null || !tempContent.success){
                                // The message passed comes from the submit response, not from the
                                // finished-result response.
                                loadObjectListener.onFail(response, false, bean.errMsg);
                            }else{
                                loadObjectListener.onSuccess(tempContent);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            loadObjectListener.onFail(response, false, e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadObjectListener.onFail(response, false, e.getMessage());
            }
        });
    }

    /**
     * 保存一道题的答案（每次作答即保存，用于继续考试）
     */
    public void saveAnswer(WebViewJsObject jsObject, long questionId, String answer, final LoadObjectListener<BaseBean> listener) {
        // Each call posts a single answer for a single question ID to the user exam's answer URL.
        PostRequest request = OkGo.post(jsObject.context + "/student/exam/answer/" + jsObject.getUserExam().userExamId);
        request.tag(this);
        request.params("questionId", questionId + "");
        request.params("answer", answer);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean == null || !bean.success) {
                    // A null body sends a null message; otherwise the server's errMsg is passed.
                    listener.onFail(response, bean == null ? null : bean.errMsg);
                } else {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                listener.onFail(response, e.getMessage());
            }
        });
    }

    public void loadData4String(String url, final LoadObjectListener<String> loadObjectListener) {

        GetRequest request = OkGo.get(url);
        request.tag(this);
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String tempContent, Call call, Response response) {
                // A non-200 status or null content counts as failure, and the listener gets only
                // the response.
                if (response.code() != 200 || tempContent == null) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(tempContent);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadObjectListener.onFail(response);
            }
        });
    }

    public void downloadAttachFile(String url, final String filePath, final LoadObjectListener<String> loadObjectListener) {

        GetRequest request = OkGo.get(url);
        request.tag(this);
        String filename = FileUtils.getFilename(filePath);
        // Same directory split as downloadVideo, but here the listener must not be null.
        String destFileDir = filePath.substring(0, filePath.length() - filename.length());

        request.execute(new FileCallback(destFileDir, filename) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // Unlike downloadVideo, a non-200 status also counts as failure even when a file
                // was returned.
                if (response.code() != 200 || file == null) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(filePath);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }


}
