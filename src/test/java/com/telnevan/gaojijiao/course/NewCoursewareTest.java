/*
 * Robolectric tests of coursewares that open outside the app's own players. A 公开课 item opens
 * MyClassActivity without the report menu and starts the external PlayerActivity; after 30 seconds
 * of playing, that player launches FaceActivity. A MOOC item opens LiveWebViewActivity on a page
 * from the test server, and the face gate opens after twenty minutes.
 */
package com.telnevan.gaojijiao.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LiveWebViewActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.fragment.PublicClassListFragment;
import com.telnevan.kotlin.face.FaceActivity;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NewCoursewareTest extends AppTest {

    @Test
    public void publicClassOpensTheOutsidePlayerWhichAsksForFaceChecks() {
        courseList();
        tap(row(tab("公开课", PublicClassListFragment.class).getView(), "入学教育"));
        Intent intent = nextStarted(main);
        // The public class turns off the report, so MyClassActivity has no menu_item.
        assertFalse(intent.getBooleanExtra("SHOW_REPORT", true));
        MyClassActivity detail = start(MyClassActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        waitForText(root, "学习平台使用指南");
        assertNull(detail.findViewById(R.id.menu_item));
        // Public-class coursewares are requested with showType=1.
        assertEquals("1", server.lastRequest("/cnApp/CourseNewCWSAndMOOCInfo.aspx").param("showType"));

        tap(row(root, "学籍管理规定").findViewById(R.id.button_start_study));
        // An item with no player configuration only shows a toast and starts nothing.
        assertEquals("课件配置为空", lastToast());

        tap(row(root, "学习平台使用指南").findViewById(R.id.button_start_study));
        Intent play = nextStarted(detail);
        // The player gets the chapter as a GetChapter extra, carrying the row's title.
        assertEquals("学习平台使用指南", ((GetChapter) play.getSerializableExtra(PlayerActivity.EXTRA_CHAPTER)).title);
        start(PlayerActivity.class, play);
        // Advancing 30 seconds of playing triggers a face check, which is sent with its data
        // extra.
        idle(30000);
        Intent face = nextStarted(detail);
        assertEquals(FaceActivity.class.getName(), face.getComponent().getClassName());
        assertNotNull(face.getSerializableExtra("data"));
    }

    @Test
    public void moocCoursewareOpensItsPageWithAPeriodicFaceCheck() throws Exception {
        MyClassActivity detail = openCourse(null, "财务管理");
        View row = row(detail.getWindow().getDecorView(), "财务管理概述");
        assertTrue(texts(row).contains("0/10（分钟）"));
        tap(row.findViewById(R.id.button_start_study));
        Intent intent = nextStarted(detail);
        // The MOOC row's start opens the server page for content 206, and that page holds the
        // courseware text.
        assertEquals(server.baseUrl() + "/cws/content/206/index.html", intent.getStringExtra("url"));
        String html = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build()).execute().body().string();
        assertTrue(html.contains("财务管理的目标是企业价值最大化。"));

        grant(Manifest.permission.CAMERA);
        start(LiveWebViewActivity.class, intent);
        // The gate is closed at first. It opens only after twenty minutes have passed on the page.
        assertFalse(faceGateOpen());
        idle(20 * 60000);
        waitFor(AppTest::faceGateOpen);
    }
}
