/*
 * Loads a courseware module for playback in two steps. start shows the loading indicator and asks
 * the model to enter the course at the given URL, and only on success fetches the first page
 * through onRefreshData; later pages come through onLoadMore. The module code used for both page
 * requests is read once in the constructor, from the URL's moduleCode parameter. onDestroy hands
 * cleanup to the model.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.contract.CoursewarePlayContract;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.model.CoursewarePlayModle;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CoursewarePlayPresenter implements CoursewarePlayContract.Presenter {

    private CoursewarePlayModle mModle;
    private CoursewarePlayContract.View mView;
    private String url;
    private String moduleCode;

    public CoursewarePlayPresenter(CoursewarePlayContract.View view, String url) {
        this.mView = view;
        view.setPresenter(this);
        this.mModle = new CoursewarePlayModle();
        this.url = url;
        // Derived once, so refresh and load-more both reuse it and a presenter instance stays tied
        // to one module.
        moduleCode = AppUtils.analysisURLCode(url, "moduleCode");
    }

    @Override
    public void start() {
        mView.showLoading();
        mModle.entryCourse(url, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The data request depends on entering the course first, and the loading indicator
                // stays up until this refresh finishes.
                onRefreshData();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure the chain stops: no data request is made, and the view closes loading
                // and shows the generic error toast.
                super.onError(call, response, e);
                mView.closeLoading();
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void onRefreshData() {
        mModle.refreshData(moduleCode, new LoadDataListener() {
            @Override
            public void onSuccess(List result) {
                mView.initView(result);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                // Even with nothing to load, the loading indicator is closed so the first load
                // always ends with it hidden.
                mView.onLoadAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        mModle.loadMore(moduleCode, new LoadDataListener() {
            @Override
            public void onSuccess(List result) {
                Logger.i("CoursewarePlayModle数据请求成功。");
                mView.addData(result);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                // A load-more failure is only logged with the response; the view just closes
                // loading and shows no message.
                Logger.i(String.valueOf(response));
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadAll();
            }
        });
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

}
