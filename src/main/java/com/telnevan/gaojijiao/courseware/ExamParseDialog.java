/*
 * Shows the explanation of a quiz question in a WebView dialog. The explanation is fetched from
 * the server with the user's answer and the signed expiry parameters. The result flag passed to
 * newInstance is kept in the fragment arguments and read back in onCreate. OK, Cancel and any page
 * call to _RTE.setQTypeAndUserAnswer are forwarded to the Callback set by the caller, and are
 * skipped when none is set.
 */
package com.telnevan.gaojijiao.courseware;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telnevan.gaojijiao.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ExamParseDialog extends DialogFragment {
    /**
     * Argument key under which newInstance stores the result flag.
     */
    private static final String IS_RIGHT = "isRight";
    public WebView webView;
    public TextView text;
    //答案解析的地址
    public static final String EXAM_PARSE = "/exam-admin/remote/question/preview/";
    private int isRight;

    /**
     * Result flag values that callers pass to newInstance as isRight.
     */
    public static final int RIGHT = 0;
    public static final int ERRER = 1;
    public static final int NONE = 2;

    public Button btnOK;
    public Button btnCancle;

    private Callback callback;

    public static ExamParseDialog newInstance(int isRight){
        ExamParseDialog parseDialog = new ExamParseDialog();
        Bundle bundle = new Bundle();
        // Stored in the arguments bundle rather than only in a field, so the value is restored
        // when the system recreates the fragment.
        bundle.putInt(IS_RIGHT, isRight);
        parseDialog.setArguments(bundle);
        return parseDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the dialog was built through newInstance.
        isRight = getArguments().getInt(IS_RIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_exam_parse, container, false);
        webView = contentView.findViewById(R.id.exam_webview);
        text = contentView.findViewById(R.id.text);
        btnOK = contentView.findViewById(R.id.activity_ok);
        btnCancle = contentView.findViewById(R.id.activity_cancle);
        initView();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    private void initView() {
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

        //往本地js暴露的接口
        WebViewJsObject webViewJsObject  = new WebViewJsObject();
        // Uses the same bridge name as the quiz dialog, so a page script can call
        // _RTE.setQTypeAndUserAnswer in either dialog.
        webView.addJavascriptInterface(webViewJsObject,"_RTE");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                callback.onOKClick(v);
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                callback.onCancelClick(v);
            }
        });
    }

    /**
     * Link navigations are loaded in this same WebView.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //返回false，说明是由WebView自己处理url;
            //返回true，由Android 程序处理url
            view.loadUrl(url);
            return true;
        }
    };



    /**
     * webView is assigned in onCreateView, so the view must exist by the time the reply arrives. A
     * failed request loads nothing.
     */
    public void loadExamParsePaper(final String id, String myAnswer) {
        String[] encode = ExamPaperManager.generate("exam");
        String url = ExamPaperManager.host() + EXAM_PARSE + id;
        // Uri.encode percent-escapes reserved characters, so A,B becomes A%2CB and the answer
        // cannot split the query string.
        url+=("?answer="+Uri.encode(myAnswer));
        // encode[1] is the expiry and encode[2] is the hash from generate.
        url +=("&client=exam&d="+encode[1]+"&m="+encode[2]);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        webView.loadDataWithBaseURL(ExamPaperManager.EXAM_BASE_URL + "/", s, "text/html", "UTF-8", null);
                    }
                });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class WebViewJsObject {
        @JavascriptInterface
        public void setQTypeAndUserAnswer(final String str) {
            // Runs on the WebView's background thread, not the UI thread.
            if(callback != null){
                callback.setQTypeAndUserAnswer(str);
            }
        }
    }

    public interface Callback{
        void onOKClick(View view);

        void onCancelClick(View view);

        void setQTypeAndUserAnswer(String data);
    }
}
