/*
 * Shows a web page inside the activity with AgentWeb, taking the URL, title and optional
 * face-check settings from the intent. After each page finishes loading, it injects scripts that
 * hide the course intro nav and press the buy button, and it tags the user agent. When the face
 * settings enable it, a TimeUtil timer runs. Each time the timer fires, it stops and opens a
 * non-cancelable FaceFragment, whose callback starts the timer again. Web lifecycle calls follow
 * the activity's own, and destroying the activity stops and drops the timer.
 */
package com.telnevan.gaojijiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.utils.TimeUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

public class LiveWebViewActivity extends BaseActivity{
    public static final String EXTRAS_URL = "url";
    public static final String EXTRAS_TITLE = "title";
    public static final String EXTRAS_FACE_CONFIG = "EXTRAS_FACE_CONFIG";

    private AgentWeb mAgentWeb;
    private String url;
    private Toolbar toolbar;
    private LinearLayout linearLayout;
    private String title;

    private FaceConfig faceConfigBean;

    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, so both scripts re-run on each navigation; the click
            // happens only if an element with that class exists.
            super.onPageFinished(view, url);
            //隐藏课程介绍
            //Element.sheet 返回一个CSS样式表对象（CSSStyleSheet），其对应值<style> 元素。
            //addRule(selector,style) 添加新的样式规则到样式表。
            mAgentWeb.getJsAccessEntrace().callJs("let styleElement = document.createElement('style');document.body.parentElement.appendChild(styleElement);styleElement.sheet.addRule('#wap-course-intro-nav', 'display: none');");
            //自动点击购买按钮
            mAgentWeb.getJsAccessEntrace().callJs("var buy = document.getElementsByClassName('ux-coursedetail-wap-buy')[0]; if(buy){buy.click();}");
        }
    };

    /**
     * Stays null unless the face check is enabled; onDestroy sets it back to null.
     */
    private TimeUtil timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_webview);
        toolbar = findViewById(R.id.toolbar);
        linearLayout = findViewById(R.id.layout);
        toolbar.setContentInsetStartWithNavigation(0);  //去除返回箭头左边的空白
        // The base title is cleared first; the title extra replaces it below only when it is
        // non-empty.
        setTitleAndBackspace("");
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        url = getIntent().getStringExtra(EXTRAS_URL);
        title = getIntent().getStringExtra(EXTRAS_TITLE);
        // Null when the extra is missing, in which case initFace starts no timer.
        faceConfigBean = (FaceConfig) getIntent().getSerializableExtra(EXTRAS_FACE_CONFIG);
        if (!TextUtils.isEmpty(title)){
            toolbar.setTitle(title);
        }
        // MATCH_PARENT for both width and height, so the web view fills the layout.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        //在UA中添加hxdd_gaojijiao标识
        String userAgentString = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        // The leading space keeps the marker a separate token after the existing agent string.
        userAgentString = userAgentString + " hxdd_gaojijiao";
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgentString);

        initFace();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, and resumed before its resume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        // The face check ends with the page; a check still open finds no timer to restart.
        if (null != timeUtil) {
            timeUtil.stop();
            timeUtil = null;
        }
        super.onDestroy();
    }

    private void initFace() {
        if (null != faceConfigBean && faceConfigBean.IsFaceMatchQK){
            timeUtil = new TimeUtil(faceConfigBean.FaceMatchTimes);
            timeUtil.setCallback(() -> {
                // Stopped before opening the face view so it cannot fire again while a check is
                // showing.
                timeUtil.stop();
                toFace();
            });
            timeUtil.start();
        }
    }

    private void toFace(){
        FaceFragment faceFragment = FaceFragment.Companion.get(() -> {
            // Restarting here makes the checks repeat for as long as the page stays open.
            if (null != timeUtil){
                timeUtil.start();
            }
        });
        faceFragment.setCtid(faceConfigBean.id);
        faceFragment.setAlter5Message(faceConfigBean.AlterMatchMessage);
        faceFragment.setImageURL(faceConfigBean.imageURL);
        faceFragment.setFaceCancelable(false);
        faceFragment.setDuiBi(faceConfigBean.isDuiBi());
        faceFragment.setFaceType(1);

        faceFragment.show(getFragmentManager(), this);
    }

}
