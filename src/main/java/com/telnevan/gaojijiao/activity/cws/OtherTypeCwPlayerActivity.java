/*
 * Shows a whole courseware as one web page in AgentWeb once CoursewarePlayHelper.initRuntime
 * succeeds. It registers the page with the inherited openPage and countPage as a single page keyed
 * by tenantCoursewareId. The web view's pause, resume and destroy are forwarded from the activity
 * lifecycle.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.OnResponseListener;
import com.just.agentweb.AgentWeb;

/**
 * 其它类型课件：初始化后在网页里显示整个课件，页面显示期间按整个课件计学习时长
 */
public class OtherTypeCwPlayerActivity extends BaseCwPlayerActivity {
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_webview);
        setTitleAndBackspace(courseware.tenantCoursewareName);

        showLoadingDialog();
        // The page opens only on success; on error a toast is shown and mAgentWeb stays null.
        CoursewarePlayHelper.initRuntime(courseware, learnRecorder, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String base, String msg) {
                disMissLoadingDialog();
                open();
            }

            @Override
            public void onErrer(String errer) {
                disMissLoadingDialog();
                showToast(errer);
            }
        });
    }

    private void open() {
        // The inner URL wins; coursewareHtmlUrl is used when it is null or empty.
        String url = TextUtils.isEmpty(courseware.coursewareInnerHtmlUrl) ? courseware.coursewareHtmlUrl : courseware.coursewareInnerHtmlUrl;
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.layout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // Duration 0 for the whole courseware, unlike the per-item durations computed for HTML
        // catalogs.
        openPage(String.valueOf(courseware.tenantCoursewareId), 0);
        countPage();
    }

    @Override
    protected void onPause() {
        // Null until open() runs, so each lifecycle forward checks it first.
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
