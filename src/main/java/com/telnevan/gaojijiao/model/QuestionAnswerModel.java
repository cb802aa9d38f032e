/*
 * Sends question-and-answer calls to the QA server through OkGo. These calls list similar
 * questions, upload question and answer attachments, submit questions, answers and replies, and
 * post content to a question's updateclassic endpoint. Each method builds a POST request, tags it
 * with this model and runs it asynchronously with a JsonCallback that parses the body into the
 * expected bean. Results go back through the caller's listener: onFail for a non-200 status or an
 * unsuccessful body, and onSuccess otherwise. On transport errors, onLoadQuestionsList calls
 * onFail, onChoiceness has no handler of its own, and every other method posts a NetworkErrorEvent
 * on RxBus instead of calling the listener.
 */
package com.telnevan.gaojijiao.model;

import android.text.TextUtils;

import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.Accessory;
import com.telnevan.gaojijiao.bean.qa.QuestionList;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.FileUtils;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerModel extends QuestionModel {
    /**
     * Sends keyword and roomId as the form params _keyword and _roomId. A reply that holds no
     * questions is reported through onFail, so the caller sees an empty search the same way as a
     * failed one.
     */
    public void onLoadQuestionsList(String keyword, String roomId, final LoadDataListener loadDataListener) {
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa/home/room/question/new/sames/json")
                .params("_roomId", roomId)
                .params("_keyword", keyword);
        // Tagging the request with this model lets OkGo cancel all of this model's pending
        // requests by tag in one call.
        request.tag(this);
        request.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                // A non-200 status is rejected before the parsed body is looked at.
                if (response.code() != 200) {
                    loadDataListener.onFail(response);
                    return;
                }
                // Success needs a non-null body with success true and a non-empty questions list.
                // For example, a body with success true and zero questions still goes to onFail.
                if (questionList != null && questionList.success && questionList.questions != null && !questionList.questions.isEmpty()) {
                    loadDataListener.onSuccess(questionList.questions);
                } else {
                    loadDataListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs JsonCallback's own error handling before the listener is
                // told.
                super.onError(call, response, e);
                loadDataListener.onFail(response);
            }
        });
    }

    /**
     * Uploads the file at filePath as the multipart field file. roomId is concatenated into the
     * query string as is, without encoding.
     */
    public void uploadingQuestionAccessory(final String filePath, String roomId, final LoadObjectListener<Accessory> loadObjectListener) {
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa/home/room/question/new/upload/file/form?_roomId=" + roomId);
        request.tag(this);
        request.params("file", new File(filePath));
        request.execute(new JsonCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                // fileName is overwritten with the name FileUtils.getFilename derives from
                // filePath, so the listener sees the local file's name whatever the server sent.
                if (accessory != null && accessory.success) {
                    accessory.fileName = FileUtils.getFilename(filePath);
                    loadObjectListener.onSuccess(accessory);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport errors never reach the listener here; they go to RxBus as a
                // NetworkErrorEvent labelled AddQuestionFragment, so a subscriber to that event
                // must handle them.
                RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
            }
        });
    }

    /**
     * Posts title and content to the caller-supplied path. A non-empty fileUrl is added as the
     * form param file as a plain string, not as a file upload. Both branches handle the reply the
     * same way.
     */
    public void submitQuestion(String path, String title, String content, String fileUrl, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest request = OkGo.post(path)
                .params("title", title)
                .params("content", content);
        request.tag(this);
        // TextUtils.isEmpty treats null and an empty string alike, so in either case no file param
        // is sent.
        if (TextUtils.isEmpty(fileUrl)) {
            request.execute(new JsonCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean, Call call, Response response) {
                    if (response.code() != 200) {
                        loadObjectListener.onFail(response);
                        return;
                    }
                    if (baseBean.success) {
                        loadObjectListener.onSuccess(baseBean);
                    } else {
                        // An unsuccessful body passes the server's message to onFail so the caller
                        // can show it.
                        loadObjectListener.onFail(response, baseBean.message);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
                }
            });
        } else {
            // Only the extra file param differs from the branch above; the callback logic is the
            // same.
            request.params("file", fileUrl).execute(new JsonCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean, Call call, Response response) {
                    if (response.code() != 200) {
                        loadObjectListener.onFail(response);
                        return;
                    }
                    if (baseBean.success) {
                        loadObjectListener.onSuccess(baseBean);
                    } else {
                        loadObjectListener.onFail(response, baseBean.message);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
                }
            });
        }
    }

    /**
     * Follows the same flow as uploadingQuestionAccessory, but targets the answer attachment
     * endpoint and puts qid in the query string as _questionId.
     */
    public void uploadingAnswerAccessory(final String path, String qid, final LoadObjectListener<Accessory> loadObjectListener) {
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa/home/room/question/answer/upload/attachFileList/form?_questionId=" + qid);
        request.params("file", new File(path));
        request.tag(this);
        request.execute(new JsonCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (accessory != null && accessory.success) {
                    // As with question attachments, the local file name replaces whatever fileName
                    // the server returned.
                    accessory.fileName = FileUtils.getFilename(path);
                    loadObjectListener.onSuccess(accessory);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
            }
        });
    }

    /**
     * Posts the answer text as content. qid is appended straight after URL_QA_A_SAVE, and no
     * separator is added here.
     */
    public void submitAnswer(String qid, String answer, String path, ArrayList<String> idList, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest request = OkGo.post(Urls.URL_QA_A_SAVE + "_questionId=" + qid)
                .params("content", answer);
        // path takes precedence over idList: when path is non-null the id list is never sent, and
        // when both are null only content goes out. addUrlParams puts the ids into the URL as a
        // repeated parameter, so ["a","b"] becomes attachFileList=a&attachFileList=b.
        if (path != null) {
            request.params("stuFile", path);
        } else if (idList != null) {
            request.addUrlParams("attachFileList", idList);
        }
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response, baseBean.message);
                    return;
                }
                if (baseBean.success) {
                    loadObjectListener.onSuccess(baseBean);
                } else {
                    loadObjectListener.onFail(response, baseBean.message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
            }
        });
    }

    /**
     * The id argument is sent as replyId. replyAccountId and replyAccountAlias are added only when
     * non-null, so leaving both null sends just content and replyId.
     */
    public void onReply(String id, String replyAccountId, String replyAccountAlias, String replyContent, final LoadObjectListener<BaseBean> loadObjectListene) {
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa/home/room/question/answer/replys/save")
                .params("content", replyContent)
                .params("replyId", id);
        request.tag(this);
        if (replyAccountId != null) {
            request.params("replyAccountId", replyAccountId);
        }
        if (replyAccountAlias != null) {
            request.params("replyAccountAlias", replyAccountAlias);
        }
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListene.onFail(response);
                    return;
                }
                // A null body and a body with success false both go to onFail without a message.
                if (baseBean != null && baseBean.success) {
                    loadObjectListene.onSuccess(baseBean);
                } else {
                    loadObjectListene.onFail(response);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(e, "AddQuestionFragment"));
            }
        });
    }

    /**
     * Posts choiceness as content to the updateclassic endpoint for qid. With no onError override,
     * transport errors are left to JsonCallback's default handling and the listener is not called
     * for them.
     */
    public void onChoiceness(String qid, String choiceness, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa/home/room/question/updateclassic/" + qid)
                .params("content", choiceness);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (baseBean != null && baseBean.success) {
                    loadObjectListener.onSuccess(baseBean);
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
    }
}
