/*
 * Robolectric tests of the course list that AppTest.courseList opens. They wait for rows built
 * from the test server's data and switch the term with magic_semester_selector, or the major
 * through the toolbar title, picking from the popup. They then check the texts shown and the
 * parameters of the latest requests. One test checks that a score reply arriving after a term
 * switch changes nothing in the new list.
 */
package com.telnevan.gaojijiao.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ClassListTest extends AppTest {

    @Test
    public void courseListShowsTheTermsCoursesAndReloadsOnAnotherTerm() {
        View list = courseList();
        // The default term lists 经济法 and 财务管理. 会计学原理 appears only under 2023年秋季.
        waitForText(list, "经济法");
        assertTrue(texts(list).containsAll(Arrays.asList("2023级会计学(专升本)", "财务管理", "得分：0/100")));
        assertFalse(texts(list).contains("会计学原理"));
        waitFor(() -> server.lastRequest("/cnApp/MessageListWDCount.aspx") != null);
        // The unread-message count is requested with the current major's class id, 101.
        assertEquals("101", server.lastRequest("/cnApp/MessageListWDCount.aspx").param("clid"));

        tap(list.findViewById(R.id.magic_semester_selector));
        pick("2023年秋季");
        waitForText(list, "会计学原理");
        assertTrue(texts(list).contains("大学英语"));
        assertFalse(texts(list).contains("财务管理"));
        // Choosing 2023年秋季 reloads the list, sending term=1.
        assertEquals("1", server.lastRequest("/cnapp/courseNew.aspx").param("term"));
    }

    @Test
    public void anotherMajorWithNoCoursesSaysSo() {
        View list = courseList();
        // The toolbar title opens the major picker. The other major is requested with clid 102,
        // and since it has no courses, the empty message is shown.
        tap(list.findViewById(R.id.toolbar_title));
        pick("2021级工商管理(专科)");
        waitForText(list, "您在该学期没有参加网学课程！");
        assertTrue(texts(list).contains("2022年秋季"));
        assertEquals("102", server.lastRequest("/cnapp/courseNew.aspx").param("clid"));
    }

    @Test
    public void refreshScoreShowsTheShareOfCompletedCourseware() {
        View list = courseList();
        tap(list.findViewById(R.id.magic_semester_selector));
        pick("2023年秋季");
        // The refresh icon requests RefreshScore for tcid 1001. One of nine items gives 100 × 1/9
        // ≈ 11.1, which is shown as 11.
        tap(row(list, "会计学原理").findViewById(R.id.image_refresh_score));
        // one of the nine items of the course's coursewares is completed
        waitForText(list, "得分：11/100");
        assertEquals("1001", server.lastRequest("/cnApp/RefreshScore.aspx").param("tcid"));
    }

    @Test
    public void aScoreAnsweredAfterTheTermChangedGoesToNoOtherCourse() {
        View list = courseList();
        tap(list.findViewById(R.id.magic_semester_selector));
        pick("2023年秋季");
        // This refresh view belongs to the autumn row, and it is kept after the term popup opens
        // again.
        View refresh = row(list, "会计学原理").findViewById(R.id.image_refresh_score);
        tap(list.findViewById(R.id.magic_semester_selector));
        // The spring entry is taken from the open popup first. The refresh then fires, and the
        // term is switched before its reply is handled.
        View spring = row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "2024年春季");
        refresh.performClick(); // the score comes back after the term has changed
        tap(spring);
        waitForText(list, "经济法");
        // Once the late score reply has been served, no spring row may show the autumn score, and
        // no toast may appear.
        waitForRequests();
        assertFalse(texts(list).contains("得分：11/100"));
        assertNull(lastToast());
    }

    @Test
    public void eachCourseTagShowsTheColourOfItsType() {
        View list = courseList();
        // Each course type's tag is filled with its own colour, read from the GradientDrawable
        // background.
        for (String[] c : new String[][]{{"财务管理", "#FFB74D"}, {"经济法", "#BA68C8"}}) {
            View tag = row(list, c[0]).findViewById(R.id.tv_typename);
            assertEquals(Color.parseColor(c[1]), ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor());
        }
    }
}
