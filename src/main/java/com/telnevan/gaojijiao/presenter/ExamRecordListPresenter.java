/*
 * Loads exam records from a given URL through ExamCourseListModel and shows them in the view. The
 * loading indicator appears when the request is subscribed to and closes on either outcome.
 * Results are handled on the Android main thread, and a record set with no entries becomes the
 * empty state. The subscription is registered with the base helper through
 * addCompositeSubscription, and onDestroy releases the model before the base cleanup runs.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.bean.exam.ExamRecord;
import com.telnevan.gaojijiao.contract.ExamRecordContract;
import com.telnevan.gaojijiao.model.ExamCourseListModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 考试记录
 */
public class ExamRecordListPresenter extends BasePresenterHelp implements ExamRecordContract.Presenter {

    private ExamRecordContract.View mView;
    private ExamCourseListModel mModel;

    public ExamRecordListPresenter(ExamRecordContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        mModel = new ExamCourseListModel();
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        // The model is released before the base class cleans up its subscriptions.
        super.onDestroy();
    }

    @Override
    public void loadRecordList(String testUrl) {
        // doOnSubscribe shows loading as soon as the subscription is made, before any data
        // arrives.
        addCompositeSubscription(mModel.loadtestUrl(testUrl).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mView.showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ExamRecord>() {
            @Override
            public void call(ExamRecord examRecord) {
                mView.closeLoading();
                // Both a null and an empty records list lead to onLoadEmpty; examRecord itself is
                // used without a null check.
                if (examRecord.records != null && !examRecord.records.isEmpty()) {
                    mView.initView(examRecord);
                } else {
                    mView.onLoadEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors only close loading and show nothing to the user; IllegalStateException is
                // not printed.
                if (!(throwable instanceof IllegalStateException)) throwable.printStackTrace();
                mView.closeLoading();
            }
        }));
    }

    @Override
    public void start() {

    }

}
