/*
 * Robolectric tests of the courseware list in the course detail screen. openCourse chooses a term
 * and a course. The rows come from the test server's module entry and its paged courseware JSON.
 * The tests check row texts, loading further pages by scrolling, the intent sent by the start
 * button, start being disabled by a module message, the face gate for items that need it, and
 * recovery after a page request fails.
 */
package com.telnevan.gaojijiao.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.cws.CCVideoPlayerActivity;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.fragment.cws.CoursewarePlayFragmet;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import org.junit.Test;

import java.util.Arrays;

public class CoursewareListTest extends AppTest {

    @Test
    public void hxddListEntersTheModuleAndPagesFiveAtATime() {
        MyClassActivity detail = openCourse("2023年秋季", "会计学原理");
        View root = detail.getWindow().getDecorView();
        View video = row(root, "第一章 总论");
        // The module is entered with ct=client before its coursewares are listed.
        assertEquals("client", server.lastRequest("/cws/home/my/modules/entry").param("ct"));
        // A video row shows its teacher, learned and total minutes, and completed and total items.
        assertTrue(texts(video).containsAll(Arrays.asList("王老师", "8/17（分钟）", "1/2")));
        // A courseware type that can't be studied on a phone shows a notice instead.
        assertTrue(texts(row(root, "第五章 会计凭证(三维实训)")).contains("暂不支持在手机上学习"));
        // Only the first page of five items is shown at first. Scrolling to the end requests page
        // 2, which brings the sixth item.
        assertFalse(texts(root).contains("第六章 会计账簿"));

        scrollToEnd(detail.findViewById(R.id.recycle_view_courseware_play));
        waitForText(root, "第六章 会计账簿");
        assertEquals("2", server.lastRequest("/cws/home/my/modules/json/coursewares/mobile/code/CW1001").param("page"));

        // Starting a video item opens CCVideoPlayerActivity with the courseware code and a
        // Courseware whose tenantCoursewareId is 201.
        tap(video.findViewById(R.id.button_start_study));
        Intent play = nextStarted(detail);
        assertEquals(CCVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("CW1001", play.getStringExtra("classId"));
        assertEquals(201, ((Courseware) play.getSerializableExtra("courseware")).tenantCoursewareId);
    }

    @Test
    public void aModuleMessageDisablesStart() {
        View row = row(openCourse("2023年秋季", "大学英语").getWindow().getDecorView(), "Unit 1 Greetings");
        // The module's closing message is shown on the row, and the start button is disabled.
        assertTrue(texts(row).contains("课件学习已于2024-01-15截止"));
        assertFalse(row.findViewById(R.id.button_start_study).isEnabled());
    }

    @Test
    public void aCoursewareAskingForAFaceCheckOpensTheFaceGate() {
        MyClassActivity detail = openCourse("2023年秋季", "会计学原理");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "第一章 总论");
        scrollToEnd(detail.findViewById(R.id.recycle_view_courseware_play));
        // The camera permission is granted so that the face gate can open. The video player must
        // not have been started instead.
        grant(Manifest.permission.CAMERA);
        tap(row(root, "第六章 会计账簿").findViewById(R.id.button_start_study));
        waitFor(AppTest::faceGateOpen);
        assertTrue(shadowOf(detail).peekNextStartedActivity() == null
                || !CCVideoPlayerActivity.class.getName().equals(shadowOf(detail).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void aFailedPageEndsTheLoadingAndIsAskedForAgain() {
        JSONObject first = record("course", "coursewares", "coursewareName", "第一章 总论");
        JSONObject sixth = record("course", "coursewares", "coursewareName", "第六章 会计账簿");
        // While the first record has no catalog, the first page fails. The status layout must
        // still leave its loading state.
        Object catalog = first.remove("catalog"); // the server fails on the first page
        MultiStatusLayout status = fragment(openCourse("2023年秋季", "会计学原理"), CoursewarePlayFragmet.class).multi_status_layout;
        waitFor(() -> status.getViewStatus() != MultiStatusLayout.STATUS_LOADING);

        first.put("catalog", catalog);
        // Now the first page loads and page 2 fails. After its record is restored, a second scroll
        // must request page 2 again and show 第六章.
        catalog = sixth.remove("catalog"); // and then on the second
        MyClassActivity detail = openCourse(null, "会计学原理");
        row(detail.getWindow().getDecorView(), "第一章 总论");
        scrollToEnd(detail.findViewById(R.id.recycle_view_courseware_play));
        waitForRequests();
        sixth.put("catalog", catalog);
        scrollToEnd(detail.findViewById(R.id.recycle_view_courseware_play));
        waitForText(detail.getWindow().getDecorView(), "第六章 会计账簿");
    }
}
