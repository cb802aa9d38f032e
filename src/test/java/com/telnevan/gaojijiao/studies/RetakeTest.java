/*
 * Tests the retake tab and the retake details screen it opens. retakes logs in, waits for the main
 * screen's class, and returns the one-row retake list. exams builds on that: it taps the row's
 * button, starts the details screen by hand, and waits for its exam list. Tests check the requests
 * the server saw and the events posted on RxBus.
 */
package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.RetakeDetailsActivity;
import com.telnevan.gaojijiao.event.ExamEvent;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.net.URI;

import rx.Subscription;

public class RetakeTest extends AppTest {

    /** The retake tab's list, loaded once the course tab has told the class. */
    private RecyclerView retakes() {
        loginToMain();
        // The retake list is requested with the class id (clid 101), so the tab is only opened
        // once the main screen knows its class.
        waitFor(() -> main.getMajorClass() != null);
        RecyclerView l = tab("我的补考", RetakeFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows(l).size() == 1);
        return l;
    }

    /** The retake's details screen, as its row's button opens it, with its exam tab loaded; exams may start. */
    private RecyclerView exams() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The exam flow needs overlay permission as well as the granted runtime ones.
        ShadowSettings.setCanDrawOverlays(true);
        tap(row(retakes(), 0).findViewById(R.id.button_start_exam));
        RetakeDetailsActivity details = start(RetakeDetailsActivity.class, started(RetakeDetailsActivity.class));
        assertEquals("补考", ((TabLayout) details.findViewById(R.id.tab)).getTabAt(0).getText().toString());
        RecyclerView l = details.findViewById(R.id.recycle_view_exam);
        waitFor(() -> !rows(l).isEmpty() && rows(l).get(0).contains("高等数学 补考"));
        return l;
    }

    @Test
    public void retakeTabListsTheCoursesAndOpensOne() {
        RecyclerView l = retakes();
        assertEquals("101", server.lastRequest("/cnAPP/MyCourseBKNew.aspx").param("clid"));
        assertTrue(rows(l).get(0), rows(l).get(0).contains("高等数学") && rows(l).get(0).contains("公共基础课"));
        tap(row(l, 0).findViewById(R.id.button_start_exam));
        assertEquals(RetakeDetailsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Tapping a row stores the retake's course id, 1005, in preferences. The details screen's
        // exam request reuses it as termCourseID.
        assertEquals("1005", GaoJiJaoSharedPreferences.getValue("KEY_COURSE_ID"));
    }

    @Test
    public void aForceSubmitAfterTheListsViewIsGoneLoadsNothing() {
        retakes();
        // Detaching destroys the fragment's view. A ForceSubmitEvent posted after that must not
        // reload the list, which shows as no new dialog appearing.
        main.getSupportFragmentManager().beginTransaction().detach(fragment(main, RetakeFragment.class)).commitNow();
        Dialog shown = ShadowDialog.getLatestDialog();
        RxBus.getDefault().post(new ForceSubmitEvent());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void retakeExamTabListsItsExamsAndStartsOne() {
        RecyclerView l = exams();
        assertEquals("1005", server.lastRequest("/cnAPP/ExamListNew.aspx").param("termCourseID"));
        // ksType 3 is the exam type that the retake screen asks for.
        assertEquals("3", server.lastRequest("/cnAPP/ExamListNew.aspx").param("ksType"));
        NewExam[] started = new NewExam[1];
        // Captures the exam carried by the ExamEvent the start button posts. The subscription is
        // dropped right after the tap.
        Subscription s = RxBus.getDefault().toObserverable(ExamEvent.class).subscribe(e -> started[0] = e.newExam);
        tap(row(l, 0).findViewById(R.id.button_start_exam));
        s.unsubscribe();
        // Starting the exam requests the exam's stu_study URL, matched on the server by its path
        // only.
        waitFor(() -> server.lastRequest(URI.create(started[0].getStu_study()).getPath()) != null);
    }

    @Test
    public void retakeExamWithFaceCheckOpensTheFaceGateFirst() {
        JSONObject face = new JSONObject();
        face.put("face_db", 1);
        face.put("imageStatus", 1);
        face.put("AlterMatchMessage", new String[]{"请保持正脸面对摄像头"});
        // Gives the course 1005 exam record a face configuration before exams loads the list. Its
        // start button must then open the face gate rather than the exam.
        record("exam", "exams", "termCourseID", "1005").put("faceConfig", face);
        tap(row(exams(), 0).findViewById(R.id.button_start_exam));
        waitFor(AppTest::faceGateOpen);
    }
}
