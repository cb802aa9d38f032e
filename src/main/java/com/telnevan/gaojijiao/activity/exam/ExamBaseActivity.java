/*
 * Base for exam screens that closes itself when a NetworkErrorEvent arrives on the RxBus. The
 * subscription is made in onCreate and registered under this activity, and onDestroy cancels
 * everything registered under it. Subclasses get their presenter through setParentPresenter. A
 * static helper escapes quotes and strips line breaks from strings.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.os.Bundle;

import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.contract.ExamContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.utils.RxBus;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

public abstract class ExamBaseActivity extends BaseActivity {

    protected ExamContract.ExamBasePresenter mPresenter;
    public static Set<Integer> loading = new HashSet<>();
    public static class AnswerUtils {
        /**
         * Puts a backslash before each single and double quote and drops every carriage return and
         * line feed, so it's "x" followed by a newline becomes it\'s \"x\" on one line.
         */
        public static String  replaceCommas(String str) {
            String tmp = str.replaceAll("'", "\\\\'");
            tmp = tmp.replaceAll("\"", "\\\\\"");
            tmp = tmp.replace("\r", "");
            tmp = tmp.replace("\n", "");
            return tmp;
        }
    }

    public static int RESULT_CODE_REFRESH_EXAM = 0x01;
    public static int RESULT_CODE_EXAM_FINISHED = 0x02;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any network error anywhere in the app finishes this screen. The try around finish only
        // logs a failure, so the bus subscriber keeps running.
        Subscription rxSubscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .subscribe(new Action1<NetworkErrorEvent>() {
                    @Override
                    public void call(NetworkErrorEvent event) {
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Keyed by this activity so that unSubscribe(this) in onDestroy can find and cancel it.
        RxBus.getDefault().addSubscription(this, rxSubscription);
    }

    public void setParentPresenter(ExamContract.ExamBasePresenter presenter){
        this.mPresenter = presenter;
    }


    @Override
    protected void onDestroy(){
        // Cancelling before super.onDestroy means no later network-error event reaches this
        // activity once it is being destroyed.
        RxBus.getDefault().unSubscribe(this);
        super.onDestroy();
    }

}
