/*
 * Robolectric tests of MyClassActivity, the course detail screen. They cover its module tabs and
 * the study-report menu, whose WebViewActivity URL is fetched from the test server with OkHttp.
 * They also cover a closed module's note, the empty state with no class data, and retrying a
 * failed download in PreviewActivity.
 */
package com.telnevan.gaojijiao.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.file.PreviewActivity;
import com.telnevan.gaojijiao.utils.Urls;

import org.junit.Test;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyClassTest extends AppTest {

    @Test
    public void courseDetailShowsItsModulesAndTheStudyReport() throws Exception {
        MyClassActivity detail = openCourse("2023年秋季", "会计学原理");
        View root = detail.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("会计学原理", "课件学习", "在线作业", "在线考试", "课程答疑")));
        // CWS_SERVER points at the test server, so the courseware requests reach it.
        assertEquals(server.baseUrl(), Urls.CWS_SERVER);

        tap(detail.findViewById(R.id.menu_item));
        Intent report = nextStarted(detail);
        assertEquals("学习报告", report.getStringExtra("title"));
        WebViewActivity page = start(WebViewActivity.class, report);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The report URL carries the token and ends with course id 1001 and class id 101.
        assertTrue(url, url.contains("/cnapp/studyReport.aspx?token=") && url.endsWith("&id=1001&clid=101"));
        // The page is fetched directly to check the report row for 第一章: 8 minutes learned and 1 of
        // 2 items.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("第一章 总论</td><td>已学8分钟</td><td>1/2"));
    }

    @Test
    public void aClosedModuleShowsItsNote() {
        MyClassActivity detail = openCourse(null, "经济法");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("课件暂未开放"));
    }

    @Test
    public void noClassDataMeansNothingToLearn() {
        // An intent with no extras leaves no modules, so the empty message is shown.
        MyClassActivity detail = start(MyClassActivity.class, new Intent());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("您没有模块可以学习!"));
    }

    @Test
    public void aFailedFileDownloadCanBeTriedAgain() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewActivity preview = start(PreviewActivity.class, new Intent().putExtra("data", server.baseUrl() + "/cws/content/0/plan.pdf"));
        click(preview, R.id.button_download);
        // Once the download has ended, the button is clickable again and reads 下载, so it can be
        // tried again.
        waitFor(preview.button_download::isClickable);
        assertEquals("下载", preview.button_download.getText().toString());
    }
}
