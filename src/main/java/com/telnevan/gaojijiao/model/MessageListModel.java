/*
 * Pages through a class's messages as RxJava Observables. refreshData and loadMore change the page
 * counter and call onLoadMessageData, which builds a GET with page index, page size and class ID.
 * The other two calls mark a message as read and fetch the message-count data for a class.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.MessageBean;
import com.telnevan.gaojijiao.bean.MessageNumBean;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

public class MessageListModel extends BaseModel {

    public static final String TAG = "MessageListModel";

    /**
     * Pages start at 1; refreshData sets page back to 1 and loadMore raises it first, so the first
     * loadMore after a refresh asks for page 2.
     */
    protected int page = 1;
    public int pageCount = 15;

    /**
     * Set once by the constructor and used only by refreshData and loadMore.
     */
    private String clid; // 班级id

    public MessageListModel(String clid) {
        this.clid = clid;
    }

    public Observable<List<MessageBean>> refreshData() {
        page = 1;
        return onLoadMessageData(page, pageCount, clid);

    }

    public Observable<List<MessageBean>> loadMore() {
        // The counter goes up before the request is built or subscribed to.
        page++;
        return onLoadMessageData(page, pageCount, clid);
    }

    /*请求网络*/
    public Observable<List<MessageBean>> onLoadMessageData(int page, int pageCount, String clid) {

        return OkGo.<BaseResponse<List<MessageBean>>>get(Urls.getBaseUrlPath(Urls.URL_MESSAGE_LIST))
                .params("pageindex", page)
                .params("pagesize", pageCount)
                .params("clid", clid)
                .getCall(new JsonConvert<BaseResponse<List<MessageBean>>>() {}, RxAdapter.create());
    }


    /**
     * Uses the clid argument, not the field set in the constructor.
     */
    public Observable<BaseResponse> setMessageRead(String clid, String messageid) {

        return OkGo.<BaseResponse>get(Urls.getBaseUrlPath(Urls.URL_SET_MESSAGE_READ))
                .params("clid", clid)
                .params("messageid", messageid)
                .getCall(new JsonConvert<BaseResponse>() {}, RxAdapter.create());
    }


    /**
     * Static, so it needs no model instance and takes the class ID from the caller.
     */
    public static Observable<MessageNumBean> getMessageNum(String clid) {

        return OkGo.<BaseResponse<MessageNumBean>>get(Urls.getBaseUrlPath(Urls.URL_GET_MESSAGE_NUM))
                .params("clid", clid)
                .getCall(new JsonConvert<BaseResponse<MessageNumBean>>() {}, RxAdapter.create());
    }

}
