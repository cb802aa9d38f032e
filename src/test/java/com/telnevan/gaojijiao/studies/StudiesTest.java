package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.studies.EduPlanActivity;
import com.telnevan.gaojijiao.activity.studies.TermQueryBaseActivity;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StudiesTest extends StudyTest {

    /** Picks a semester in a term screen's semester list. */
    private static void pickSemester(TermQueryBaseActivity a, int index) {
        top(a).findViewById(R.id.st_semester).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(popup.getContentView().findViewById(R.id.recycler), index, 0);
    }

    @Test
    public void studyHomeTilesOpenTheirScreens() {
        MainActivity main = home();
        assertEquals("2023级会计学(专升本)", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(4, tiles(main));
        Intent plan = tap(main, 0);
        assertEquals(EduPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(101, plan.getIntExtra("classId", 0));
        Intent schedule = tap(main, 1);
        assertEquals(TermQueryBaseActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(TermQueryBaseActivity.CLASS_SCHEDULE, schedule.getIntExtra("TermQueryBase", -1));
        Intent live = tap(main, 3);
        assertEquals(MyLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(101, live.getIntExtra("classId", 0));
    }

    @Test
    public void liveTileOnlyWhenTheSchoolOpensLive() {
        server.student("GJ23001").getJSONObject("startInfo").put("IsOpenZB", 0);
        assertEquals(3, tiles(home()));
    }

    @Test
    public void teachingPlanShowsGroupsThenTheirCourses() {
        EduPlanActivity plan = start(EduPlanActivity.class, tap(home(), 0));
        RecyclerView groups = list(top(plan), R.id.recyclerView);
        waitFor(() -> rows(groups).size() == 2);
        assertEquals("101", server.lastRequest("/cnApp/planTeachPlan.aspx").param("clid"));
        assertTrue(rows(groups).get(0), rows(groups).get(0).matches("公共基础课.*2.*1.*"));
        tapRow(groups, 1, 0);
        List<String> courses = rows(list(top(plan), R.id.recyclerView));
        assertEquals(3, courses.size());
        assertTrue(courses.get(0), courses.get(0).matches("会计学原理.*86.*"));
    }

    @Test
    public void oldScheduleListsTheClassesOfTheChosenTerm() {
        server.student("GJ23001").getJSONObject("startInfo").put("IsUsingNewArrang", 0);
        TermQueryBaseActivity a = start(TermQueryBaseActivity.class, tap(home(), 1));
        RecyclerView l = list(top(a), R.id.recyclerView);
        waitFor(() -> rows(l).size() == 1);
        assertTrue(rows(l).get(0), rows(l).get(0).matches("经济法.*钱老师.*"));
        pickSemester(a, 0);
        waitFor(() -> rows(l).size() == 2);
        assertEquals("1", server.lastRequest("/cnApp/teacherArr.aspx").param("term"));
    }

    @Test
    public void scoreQueryOpensAfterTheGateAndListsTheTermsScores() {
        TermQueryBaseActivity a = start(TermQueryBaseActivity.class, tap(home(), 2));
        assertEquals("101", server.lastRequest("/cnApp/scoreQueryIsShow.aspx").param("clid"));
        assertEquals("0", server.lastRequest("/cnApp/scoreQueryIsShow.aspx").param("term"));
        RecyclerView l = list(top(a), R.id.recyclerView);
        waitFor(() -> server.lastRequest("/cnApp/scoreQuery.aspx") != null);
        pickSemester(a, 0);
        waitFor(() -> rows(l).size() == 3);
        assertTrue(rows(l).get(1), rows(l).get(1).matches("高等数学.*52.*"));
    }

    @Test
    public void closedScoreQueryShowsTheSchoolsMessage() {
        server.area("study").getJSONObject("scoreQuery").put("open", false);
        MainActivity main = home();
        tapRow(main.findViewById(R.id.recycler_view), 2, 0);
        waitFor(() -> "成绩查询暂未开放".equals(lastToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
