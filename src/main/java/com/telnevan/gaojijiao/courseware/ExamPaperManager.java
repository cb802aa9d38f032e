/*
 * Drives the quiz flow for one activity. It opens the quiz dialog for a tag and keeps the correct
 * answer once it arrives. It then opens the answer-explanation dialog for the same quiz with the
 * user's answer. It also builds the expiry-and-hash values that the quiz requests add to their
 * URLs.
 */
package com.telnevan.gaojijiao.courseware;

import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.my_study.cws.ExamAnswer;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwTag;
import com.telnevan.gaojijiao.utils.MD5Utils;
import com.orhanobut.logger.Logger;

import java.util.Date;

public class ExamPaperManager {
    public VideoCwTag videoCwTag;
    public static final String EXAM_BASE_URL = "https://school.example/exam-admin";

    /**
     * 测验三个请求的协议和主机，可由系统属性 gjj.quiz.host 指定
     */
    public static String host() {
        // Falls back to the default host when the property is not set.
        return System.getProperty("gjj.quiz.host", "https://school.example");
    }

    /**
     * Null until the answer request started in showExamDialog succeeds.
     */
    public String currentExamRightAnswer;
    private ExamDialog mExamDoalog;
    private ExamParseDialog mExamParseDialog;

    private BaseActivity activity;
    private ExamDialog.OnJsListener onJsListener;
    private ExamParseDialog.Callback callback;
    public ExamPaperManager(BaseActivity context, ExamDialog.OnJsListener listener, ExamParseDialog.Callback callback) {
        this.activity = context;
        this.onJsListener = listener;
        this.callback = callback;
    }

    public void showExamDialog(final VideoCwTag tag) {
        // Kept because showExamParseDialog reads quizId from it, so showExamDialog must run first.
        this.videoCwTag = tag;
        mExamDoalog = ExamDialog.newInstance();
        mExamDoalog.setOnJsListener(onJsListener);
        // show commits the dialog asynchronously, so loadExamPaper starts its requests before the
        // dialog's view is created.
        mExamDoalog.show(activity.getSupportFragmentManager(), "exam");

        mExamDoalog.loadExamPaper(tag.quizId, new OnResponseListener<ExamAnswer>() {
            @Override
            public void onSuccess(ExamAnswer result, String msg) {
                currentExamRightAnswer = result.answer;
            }
        });
    }

    public void letExamDialogGoBack(){
        if (mExamDoalog != null){
            mExamDoalog.goBack();
        }
    }

    public void hideExamDialog(){
        if (mExamDoalog != null){
            mExamDoalog.dismiss();
        }
    }

    public void showExamParseDialog(int isRight, String userAnswer){
        mExamParseDialog = ExamParseDialog.newInstance(isRight);

        mExamParseDialog.setCallback(callback);
        mExamParseDialog.show(activity.getSupportFragmentManager(), "exam_parse");
        mExamParseDialog.loadExamParsePaper(videoCwTag.quizId, userAnswer);
    }

    public void hideExamParseDialog(){
        if (mExamParseDialog != null){
            mExamParseDialog.dismiss();
        }
    }

    /**
     * Returns self, the expiry and the hash, or null when self is null or hashing throws. The
     * expiry is the current time plus one hour in milliseconds. The hash is MD5 of self, followed
     * by the MD5 of the fixed salt, followed by the expiry digits. Example: self exam at time
     * 1000000 gives expiry 4600000 and the hash MD5 of exam + saltHash + 4600000.
     */
    public static String[] generate(String self){
        if(self == null){
            return null;
        }
        long d = new Date().getTime() + 3600000; // 加1小时
        try{
            String m1 = MD5Utils.encodeMD5String("SIGN_SALT_PLACEHOLDER");
            String m2 = self + m1 + d;
            String m2MD5 = MD5Utils.encodeMD5String(m2);
            String log = "0: " + self + "\n1: " + d;
            // Only self and the expiry are logged, not the hash.
            Logger.i(log);
            return new String[]{self, d+"", m2MD5};
        }catch (Exception e){
            return null;
        }
    }

}
