/*
 * Pages through the coursewares of one module and opens a courseware URL in client mode.
 * refreshData and loadMore set the page field and call getCoursewareModules, which formats
 * Urls.URL_COURSEWARES with module, page and size; network and cached results both pass through
 * notifyListener. Failures step page back and are reported to ErrorModel as well as to the
 * listener, so the next loadMore asks for the failed page again.
 */
package com.telnevan.gaojijiao.model;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.my_study.cws.CourseData;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class CoursewarePlayModle extends BaseModel {
    public static final String TAG = "CoursewarePlayModle";

    /**
     * 1-based page for the current module; being protected, subclasses can read and change it.
     */
    protected int page = 1;
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    protected int pageCount = 5;


    /**
     * 首次加载或刷新
     *
     * @param moduleInfo
     * @param loadDataListener
     */
    public void refreshData(String moduleInfo, LoadDataListener loadDataListener) {
        page = 1;
        // Passes the field's value; on failure it is the field that gets decremented, not this
        // argument.
        getCoursewareModules(moduleInfo, page, pageCount, loadDataListener);
    }

    /**
     * 加载更多
     */
    public void loadMore(String moduleInfo, LoadDataListener loadDataListener) {
        // Page advances before the fetch and goes back if the fetch fails.
        ++page;
        getCoursewareModules(moduleInfo, page, pageCount, loadDataListener);
    }

    /**
     * 进入课件播放器
     *
     * @param cwUrl
     * @param listener
     */
    public void entryCourse(String cwUrl, StringCallback listener) {
        // "&ct=client" is appended as is, so cwUrl must already contain a query string.
        OkGo.<String>get(cwUrl + "&ct=client").execute(listener);
    }

    /**
     * 获取模块下的课件列表
     *
     * @param moduleInfo
     * @param page
     * @param pageCount
     * @param listener
     */
    public void getCoursewareModules(String moduleInfo, int page, int pageCount, final LoadDataListener listener) {
        // The arguments fill the format's placeholders in the order module, page, size.
        String url = String.format(Urls.URL_COURSEWARES, moduleInfo, page, pageCount);
        Logger.i("cws模块url = " + url);
        GetRequest request = OkGo.<CourseData>get(url).tag(this);
        request.execute(new JsonCallback<CourseData>() {
            @Override
            public void onSuccess(CourseData courseData, Call call, Response response) {
                notifyListener(courseData, response, listener);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The qualified name is needed because the parameter page shadows the field inside
                // this callback.
                CoursewarePlayModle.this.page--;
                listener.onFail(response);
                try {
                    // response may be null or have no readable body; the resulting exception is
                    // caught and printed so reporting cannot break the callback.
                    new ErrorModel().sendError(response, response.body().string() + "\n" + e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCacheSuccess(CourseData courseData, Call call) {
                super.onCacheSuccess(courseData, call);
                // A cached result has no response, so null is passed on; a failing cached result
                // is then reported with a null response.
                notifyListener(courseData, null, listener);
            }
        });
    }

    /**
     * 处理响应结果并通知监听器
     *
     * @param courseData
     * @param response
     * @param listener
     */
    private void notifyListener(CourseData courseData, Response response, LoadDataListener listener) {
        // Null or unsuccessful data is reported to the error service as JSON first, then passed to
        // onFail; the failed page is asked for again by the next load.
        if (courseData == null || !courseData.success) {
            Logger.i("HTTP响应失败！");
            // After a failed refresh this drops page to 0, so the next loadMore asks for page 1
            // again.
            page--;
            new ErrorModel().sendError(response, JSON.toJSONString(courseData));
            listener.onFail(response);
        } else {
            if (courseData.coursewares == null || courseData.coursewares.isEmpty()) {
                Logger.i("已加载全部数据。");
                listener.onLoadAll();
            } else {
                int size = courseData.coursewares.size();
                listener.onSuccess(courseData.coursewares);
                // With pageCount 5, a page of 3 delivers the 3 items and then signals onLoadAll; a
                // full page of 5 does not, and the end is learned from the next, empty page.
                if (size < pageCount)
                    listener.onLoadAll();
            }
        }
    }
}
