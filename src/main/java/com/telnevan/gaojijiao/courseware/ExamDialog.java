/*
 * Shows a quiz page in a WebView inside a dialog and passes the learner's answers back to native
 * code. loadExamPaper starts two requests at once. One is a signed request for the answer data,
 * whose result goes to the caller's listener. The other is a plain request for the quiz HTML,
 * which is rendered in the WebView. Pressing OK runs the page function getQTypeAndUserAnswer, and
 * answers reach onJsListener only when the page calls setQTypeAndUserAnswer on the object exposed
 * as _RTE.
 */
package com.telnevan.gaojijiao.courseware;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.ExamAnswer;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class ExamDialog extends DialogFragment {
    /**
     * Shared dialog returned by newInstance. It is set on the first call and cleared in onDestroy,
     * so repeated calls before destruction return the same object with its fields and listener.
     */
    private static ExamDialog INSTANCE = null;

    public static ExamDialog newInstance(){
        if(INSTANCE == null){
            INSTANCE = new ExamDialog();
        }
        return INSTANCE;
    }

    private View contentView;
    public WebView webView;
    public Button btnOK;

    //获取试卷的地址
    public static final String EXAM_PAPER = "/cws/home/couresware/runtime/quiz/";
    //答案地址
    public static final String EXAM_ANSWER = "/exam-admin/remote/question/answer/";

    private OnJsListener onJsListener;

    /**
     * Runs when the dialog is shown, which is after any setOnJsListener call made before show. An
     * activity that implements OnJsListener therefore replaces the listener set earlier; otherwise
     * the earlier listener stays.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnJsListener) {
            onJsListener = (OnJsListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_exam_webview, container, false);
        webView = contentView.findViewById(R.id.activity_class_assessment_webview);
        btnOK = contentView.findViewById(R.id.activity_ok);
        // initView uses webView and btnOK, so it must follow the two lookups above.
        initView();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // the dialog of a closed quiz or screen is not kept for the next one
        if (INSTANCE == this) INSTANCE = null;
        super.onDestroy();
    }

    private void initView() {
        webView.resumeTimers();
        //设置滚动条的样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //设置缩放
        webView.getSettings().setBuiltInZoomControls(false);
        //设置WebView支持支持javascipt脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //设置是否允许webview保存密码(false不允许)
        webView.getSettings().setSavePassword(false);
        //禁止访问文件数据
        webView.getSettings().setAllowFileAccess(false);
        //使用WebViewClient使所有的链接都在webView上
        webView.setWebViewClient(webViewClient);
        //允许https页面加载http内容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //往本地js暴露的接口
        WebViewJsObject webViewJsObject  = new WebViewJsObject();
        // Page scripts can reach only the methods marked @JavascriptInterface, under the name
        // _RTE.
        webView.addJavascriptInterface(webViewJsObject,"_RTE");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call does not return the answer. The answer arrives later through
                // WebViewJsObject, and only if the page script calls _RTE.setQTypeAndUserAnswer.
                webView.loadUrl("javascript:getQTypeAndUserAnswer()");
            }
        });
    }


    /**
     * Keeps every link the page follows inside this WebView instead of handing it to another app.
     * The other overrides do nothing beyond the default.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //返回false，说明是由WebView自己处理url;
            //返回true，由Android 程序处理url
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    /**
     * generate returns self, the expiry millis and the hash, in that order. So d carries the
     * expiry and m the hash, giving a query of the form client=exam&d=expiry&m=hash.
     */
    private void loadExamAnswer(final String id, JsonCallback<ExamAnswer> callback){
        String[] encode = ExamPaperManager.generate("exam");
        String url = ExamPaperManager.host() + EXAM_ANSWER + id;
        url += ("?client=exam&d="+encode[1]+"&m="+encode[2]);
        OkGo.<ExamAnswer>get(url)
                .execute(callback);
    }

    /**
     * Both requests run in parallel and may finish in either order. Their success callbacks run
     * after the network reply, so webView must already be assigned by onCreateView by then. A
     * failed request reaches neither the listener nor the page, and the listener always gets an
     * empty message string.
     */
    public void loadExamPaper(final String id, final OnResponseListener<ExamAnswer> listener) {
        String url = ExamPaperManager.host() + EXAM_PAPER + id;
        JsonCallback<ExamAnswer> callback = new JsonCallback<ExamAnswer>() {
            @Override
            public void onSuccess(ExamAnswer examAnswer, Call call, Response response) {
                if (listener != null){
                    listener.onSuccess(examAnswer,"");
                }
            }
        };
        loadExamAnswer(id, callback);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Logger.i(s);
                        // The base URL makes relative links and resources in the quiz HTML resolve
                        // under the exam site's path. The trailing slash keeps that last path
                        // segment as a folder.
                        webView.loadDataWithBaseURL(ExamPaperManager.EXAM_BASE_URL + "/", s, "text/html", "UTF-8", null);
                    }
                });
    }

    public void goBack() {
        // webView is null until onCreateView has run.
        if(webView != null){
            webView.goBack();
        }
    }

    /**
     * Bridge object for page scripts. WebView calls its methods on its own background thread, not
     * the UI thread, so the listener must not touch views directly.
     */
    public class WebViewJsObject {
        @JavascriptInterface
        public void setQTypeAndUserAnswer(final String str) {
            if(onJsListener != null){
                onJsListener.setQTypeAndUserAnswer(str);
            }
        }
    }

    public void setOnJsListener(OnJsListener onJsListener) {
        this.onJsListener = onJsListener;
    }

    public interface OnJsListener{
        void setQTypeAndUserAnswer(String data);
    }
}
