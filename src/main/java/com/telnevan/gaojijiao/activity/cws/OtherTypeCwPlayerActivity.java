package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
    private String scoId;
    private int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            learnRecorder.tick(++seconds, 0);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_webview);
        setTitleAndBackspace(courseware.tenantCoursewareName);
        scoId = String.valueOf(courseware.tenantCoursewareId);

        showLoadingDialog();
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
        String url = TextUtils.isEmpty(courseware.coursewareInnerHtmlUrl) ? courseware.coursewareHtmlUrl : courseware.coursewareInnerHtmlUrl;
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.layout), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        learnRecorder.start(scoId);
        seconds = learnRecorder.startPosition(scoId);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        learnRecorder.save(seconds, 0);
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
