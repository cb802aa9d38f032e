package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.RetakeDetailsActivity;
import com.telnevan.gaojijiao.event.ExamEvent;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.net.URI;

import rx.Subscription;

public class RetakeTest extends StudyTest {

    /** The retake tab's list, loaded once the course tab has told the class. */
    private RecyclerView retakes(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView l = list(main.getSupportFragmentManager().findFragmentByTag(RetakeFragment.class.getName()).getView(), R.id.recycler_view);
        waitFor(() -> rows(l).size() == 1);
        return l;
    }

    /** The retake's details screen with its exam tab loaded. */
    private RecyclerView exams(RetakeDetailsActivity details) {
        RecyclerView l = details.findViewById(R.id.recycle_view_exam);
        waitFor(() -> !rows(l).isEmpty() && rows(l).get(0).contains("高等数学 补考"));
        return l;
    }

    private RetakeDetailsActivity details() {
        MainActivity main = mainWithClass();
        tapRow(retakes(main), 0, R.id.button_start_exam);
        return start(RetakeDetailsActivity.class, nextStarted(main));
    }

    @Test
    public void retakeTabListsTheCoursesAndOpensOne() {
        MainActivity main = mainWithClass();
        RecyclerView l = retakes(main);
        assertEquals("101", server.lastRequest("/cnAPP/MyCourseBKNew.aspx").param("clid"));
        assertTrue(rows(l).get(0), rows(l).get(0).contains("高等数学") && rows(l).get(0).contains("公共基础课"));
        tapRow(l, 0, R.id.button_start_exam);
        Intent details = nextStarted(main);
        assertEquals(RetakeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1005", GaoJiJaoSharedPreferences.getValue("KEY_COURSE_ID"));
    }

    @Test
    public void retakeExamTabListsItsExamsAndStartsOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        RetakeDetailsActivity details = details();
        assertEquals("补考", ((TabLayout) details.findViewById(R.id.tab)).getTabAt(0).getText().toString());
        RecyclerView l = exams(details);
        assertEquals("1005", server.lastRequest("/cnAPP/ExamListNew.aspx").param("termCourseID"));
        assertEquals("3", server.lastRequest("/cnAPP/ExamListNew.aspx").param("ksType"));
        NewExam[] started = new NewExam[1];
        Subscription s = RxBus.getDefault().toObserverable(ExamEvent.class).subscribe(e -> started[0] = e.newExam);
        tapRow(l, 0, R.id.button_start_exam);
        s.unsubscribe();
        waitFor(() -> server.lastRequest(URI.create(started[0].getStu_study()).getPath()) != null);
    }

    @Test
    public void retakeExamWithFaceCheckOpensTheFaceGateFirst() {
        JSONObject face = new JSONObject();
        face.put("face_db", 1);
        face.put("imageStatus", 1);
        face.put("AlterMatchMessage", new String[]{"请保持正脸面对摄像头"});
        for (Object e : server.area("exam").getJSONArray("exams")) {
            if ("1005".equals(((JSONObject) e).getString("termCourseID"))) ((JSONObject) e).put("faceConfig", face);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        RetakeDetailsActivity details = details();
        tapRow(exams(details), 0, R.id.button_start_exam);
        waitFor(() -> FaceFragment.Companion.getFragment() != null && FaceFragment.Companion.getFragment().isAdded());
    }
}
