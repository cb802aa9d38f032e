/*
 * Tests the study home tiles and the term screens they open: the teaching plan, the old schedule,
 * and the score query. Each test edits the server's student or area data first, then opens the
 * home screen. It starts a tile's intent by hand and checks the rows, the server's requests, or
 * the toasts. pickSemester chooses a term from a screen's semester list, which triggers a reload.
 */
package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.studies.EduPlanActivity;
import com.telnevan.gaojijiao.activity.studies.TermQueryBaseActivity;
import com.telnevan.gaojijiao.fragment.EducationalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StudiesTest extends AppTest {

    /** Picks a semester in a term screen's semester list. */
    private static void pickSemester(TermQueryBaseActivity a, String name) {
        tap(top(a).findViewById(R.id.st_semester));
        pick(name);
    }

    @Test
    public void liveTileOnlyWhenTheSchoolOpensLive() {
        // With IsOpenZB 0 the live tile is left out, leaving three tiles.
        server.student("GJ23001").getJSONObject("startInfo").put("IsOpenZB", 0);
        assertEquals(3, fragment(home(), EducationalFragment.class).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void teachingPlanShowsGroupsThenTheirCourses() {
        assertEquals("2023级会计学(专升本)", text(home(), R.id.toolbar_title));
        EduPlanActivity plan = start(EduPlanActivity.class, tile(0));
        RecyclerView groups = top(plan).findViewById(R.id.recyclerView);
        waitFor(() -> rows(groups).size() == 2);
        assertEquals("101", server.lastRequest("/cnApp/planTeachPlan.aspx").param("clid"));
        // A group row shows its name followed by its counts, 2 then 1.
        assertTrue(rows(groups).get(0), rows(groups).get(0).matches("公共基础课.*2.*1.*"));
        tap(row(groups, 1));
        List<String> courses = rows(top(plan).findViewById(R.id.recyclerView));
        assertEquals(3, courses.size());
        assertTrue(courses.get(0), courses.get(0).matches("会计学原理.*86.*"));
    }

    @Test
    public void oldScheduleListsTheClassesOfTheChosenTerm() {
        // IsUsingNewArrang 0 makes the schedule tile open the old schedule list.
        server.student("GJ23001").getJSONObject("startInfo").put("IsUsingNewArrang", 0);
        home();
        TermQueryBaseActivity a = start(TermQueryBaseActivity.class, tile(1));
        RecyclerView l = top(a).findViewById(R.id.recyclerView);
        waitFor(() -> rows(l).size() == 1);
        assertTrue(rows(l).get(0), rows(l).get(0).matches("经济法.*钱老师.*"));
        pickSemester(a, "2023年秋季");
        waitFor(() -> rows(l).size() == 2);
        // Picking 2023年秋季 sends term "1" and lists that term's two classes.
        assertEquals("1", server.lastRequest("/cnApp/teacherArr.aspx").param("term"));
    }

    @Test
    public void aTermScreenKeepsItsClassWhenRecreated() {
        home();
        // The class id, 101, taken from the tile's intent, must still be there after the activity
        // is recreated.
        assertEquals(101, Robolectric.buildActivity(TermQueryBaseActivity.class, tile(1)).setup().recreate().get().getMajorClass().classid);
    }

    @Test
    public void theClassTitleOfTheStudyHomeWaitsForTheClassList() {
        server.area("course").remove("majors"); // the class list request fails
        loginToMain();
        EducationalFragment home = tab("教务", EducationalFragment.class);
        tap(home.txtClass);
        // With the class list request failing, tapping the class title must leave it not
        // clickable.
        assertFalse(home.txtClass.isClickable());
    }

    @Test
    public void scoreQueryOpensAfterTheGateAndListsTheTermsScores() {
        JSONArray scores = server.area("study").getJSONArray("scores");
        // Copies the first score record into term "2", so the two terms return different lists.
        JSONObject spring = (JSONObject) scores.getJSONObject(0).clone();
        spring.put("term", "2");
        scores.add(spring);
        home();
        TermQueryBaseActivity a = start(TermQueryBaseActivity.class, tile(2));
        assertEquals("101", server.lastRequest("/cnApp/scoreQueryIsShow.aspx").param("clid"));
        // The score gate is asked first, with term "0" as the default.
        assertEquals("0", server.lastRequest("/cnApp/scoreQueryIsShow.aspx").param("term"));
        RecyclerView l = top(a).findViewById(R.id.recyclerView);
        // the default term's scores are in before another term is picked: a later answer would replace its list
        waitFor(() -> rows(l).size() == 1);
        pickSemester(a, "2023年秋季");
        // The autumn term's list has three scores, with 高等数学 at 52 in the second row.
        waitFor(() -> rows(l).size() == 3);
        assertTrue(rows(l).get(1), rows(l).get(1).matches("高等数学.*52.*"));
    }

    @Test
    public void closedScoreQueryShowsTheSchoolsMessage() {
        server.area("study").getJSONObject("scoreQuery").put("open", false);
        MainActivity main = home();
        // Row 2 is the score query tile. When the query is closed, tapping it shows the school's
        // message and starts no screen.
        tap(row(fragment(main, EducationalFragment.class).recyclerView, 2));
        waitFor(() -> "成绩查询暂未开放".equals(lastToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
