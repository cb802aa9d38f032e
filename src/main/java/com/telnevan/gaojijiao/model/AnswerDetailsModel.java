/*
 * Wraps the question-and-answer server calls made from an answer's detail view: counting and
 * paging the replies under a parent, deleting an answer or a reply, and marking an answer as good.
 * Each method builds a GET URL on Urls.QA_SERVER, tags the request with this model and reports the
 * result through the caller's listener, so results arrive asynchronously and never as return
 * values. The reply list shares the pageAnswer counter: loadReply resets it to 1 and loadReplyMore
 * advances it, so loadReply has to run for a parent before paging further.
 */
package com.telnevan.gaojijiao.model;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.qa.Reply;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.okhttp.JsonMapCallback;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerDetailsModel extends BaseModel {

    /**
     * Current reply page, 1-based, and the only state shared between loadReply and loadReplyMore;
     * it is not keyed by parent id, so switching to another parent needs a fresh loadReply.
     */
    private int pageAnswer = 1;
    /**
     * Replies requested per page, sent as the pageCount query parameter.
     */
    private int pageCount = 100;

    public void refreshReplyCount(final String _parentId, final LoadObjectListener<String> replyCountListener) {
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/replys/count?_parentId=" + _parentId);
        // Tagging with this model lets OkGo cancel every pending request of this model by that
        // tag.
        request.tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    replyCountListener.onFail(response);
                    return;
                }
                Map map = (Map) JSON.parse(s);
                // Comparing the string form accepts success sent either as a JSON boolean or as
                // the text "true".
                if (String.valueOf(map.get("success")).equals("true")) {
                    // The count reaches the listener as text, so a JSON 12 arrives as "12".
                    String count = map.get("count").toString();
                    replyCountListener.onSuccess(count);
                } else {
                    replyCountListener.onFail(response);
                }
            }
        });
    }

    /**
     * 加载回复
     *
     * @param _parentId
     */
    public void loadReply(String _parentId, final LoadDataListener<Reply> replyListener) {
        // Reset before the URL is built, so this always fetches page 1 whatever page loadReplyMore
        // had reached.
        pageAnswer = 1;
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/replys/list/" + pageAnswer + "?pageCount=" + pageCount + "&_parentId=" + _parentId);
        request.tag(this);
        request.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onSuccess(List<Reply> replyList, Call call, Response response) {
                if (replyList == null) {
                    replyListener.onFail(response);
                    return;
                }
                // An empty first page means the parent has no replies, reported as onLoadAll
                // instead of onSuccess with an empty list.
                if (replyList.size() == 0) {
                    replyListener.onLoadAll();
                } else {
                    replyListener.onSuccess(replyList);
                }
            }
        });
    }

    /**
     * 回复更多
     *
     * @param _parentId
     */
    public void loadReplyMore(String _parentId, final LoadDataListener<Reply> replyListener) {
        // Pre-increment: right after loadReply this asks for page 2. A failure rolls the counter
        // back; an empty page leaves it advanced.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/replys/list/" + (++pageAnswer) + "?pageCount=" + pageCount + "&_parentId=" + _parentId);
        request.tag(this);
        request.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onSuccess(List<Reply> replyList, Call call, Response response) {
                if (replyList == null) {
                    pageAnswer--;
                    replyListener.onFail(response);
                    return;
                }
                if (replyList.size() == 0) {
                    replyListener.onLoadAll();
                } else {
                    replyListener.onSuccess(replyList);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pageAnswer--;
            }
        });
    }

    /**
     * 删除回答
     *
     * @param _answerId
     */
    public void deleteAnswer(String _answerId, String _questionId, final LoadObjectListener<BaseBean> deleteAnswer) {
        // The answer id is a path segment, while __ajax=true and the question id travel as query
        // parameters.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/del/" + _answerId + "?__ajax=true&_questionId=" + _questionId);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>(Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // A null bean and success=false both count as failure; the raw response goes to
                // onFail for the listener to inspect.
                if (baseBean != null && baseBean.success) {
                    deleteAnswer.onSuccess(baseBean);
                } else {
                    deleteAnswer.onFail(response);
                }
            }
        });
    }

    /**
     * 设为优秀回答
     *
     * @param _answerId
     */
    public void setToGoodAnswer(String _answerId, final LoadObjectListener<String> setToGoodAnswer) {
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/update2good/" + _answerId);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>(Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean != null && baseBean.success) {
                    // Only the outcome is reported, so on success the listener receives null
                    // rather than the bean.
                    setToGoodAnswer.onSuccess(null);
                } else {
                    setToGoodAnswer.onFail(response);
                }
            }
        });
    }

    /**
     * 删除回复
     *
     * @param _replyId
     */
    public void onDeleteReply(String _replyId, final LoadObjectListener<String> replyListener) {
        // The reply id is the only input; the outcome is reported like setToGoodAnswer, with null
        // on success.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/replys/del/" + _replyId);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>(Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean != null && baseBean.success) {
                    replyListener.onSuccess(null);
                } else {
                    replyListener.onFail(response);
                }
            }
        });
    }
}
