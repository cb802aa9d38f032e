/*
 * Checks the main screen's bottom tab bar: which tabs the student's start info yields, how taps
 * and RxBus tab events switch the shown fragment, and that saved state survives recreation without
 * doubling the tabs. Start-info flags for fees, face match and phone are also checked, including
 * that the fee notice holds the tabs back and that the face check comes before the phone check.
 * Start info is changed on the server between logins made from the same login intent.
 */
package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.telnevan.gaojijiao.fragment.ClassListFragment;
import com.telnevan.gaojijiao.fragment.EducationalFragment;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.face.FaceDetectionActivity;
import com.telnevan.gaojijiao.utils.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class MainShellTest extends ShellTest {

    /**
     * Posts a tab-change event on the app's RxBus and idles, so the switch has been applied before
     * anything is checked.
     */
    private static void tabChange(int page) {
        RxBus.getDefault().post(new MainPageTabChangeEvent(page));
        idle(300);
    }

    @Test
    public void theTabsComeFromTheStartInfoAndSwitch() {
        MainActivity main = loginToMain();
        assertEquals(Arrays.asList("教务", "课程", "公开课", "我的补考", "我的"), texts(main.findViewById(R.id.bottomBar)));
        assertTrue(shown(main, ClassListFragment.class));
        tab("教务", EducationalFragment.class);
        assertTrue(shown(main, EducationalFragment.class));
        assertFalse(shown(main, ClassListFragment.class));
        // Page -2 of the event selects the account fragment, and page 3 selects the retake
        // fragment.
        tabChange(-2);
        assertTrue(shown(main, AccountFragment.class));
        tabChange(3);
        assertTrue(shown(main, RetakeFragment.class));
    }

    @Test
    public void withoutPublicClassesOrStartInfoTheTabsFallBack() {
        Intent login = login("GJ23001", "Zm230401");
        // An empty ShowSZKName drops the 公开课 tab, leaving four tabs.
        startInfo().put("ShowSZKName", "");
        assertEquals(Arrays.asList("教务", "课程", "我的补考", "我的"), texts(openMain(login).findViewById(R.id.bottomBar)));

        // Without any start info the fallback also has four tabs, but the retake tab's label gains
        // a star.
        server.student("GJ23001").remove("startInfo");
        assertEquals(Arrays.asList("教务", "课程", "我的补考*", "我的"), texts(openMain(login).findViewById(R.id.bottomBar)));
    }

    @Test
    public void aRecreatedMainKeepsItsClassAndBuildsItsTabsOnce() {
        Intent login = login("GJ23001", "Zm230401");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login).setup();
        // Waits for the class to load, then saves state on the way down; the bundle must hold the
        // class under MajorClass with id 101.
        waitFor(() -> c.get().getMajorClass() != null);
        Bundle saved = new Bundle();
        c.pause().stop().saveInstanceState(saved).destroy();
        assertEquals(101, ((ClassAndSemester.MajorClass) saved.getSerializable("MajorClass")).classid);
        // Rebuilt from that bundle, the screen must end with 5 tabs and exactly 5 fragments in
        // fl_container, so the restored fragments are not joined by a second set.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, login).setup(saved).get();
        waitFor(() -> ((ViewGroup) again.findViewById(R.id.bottomBar)).getChildCount() == 5);
        assertEquals(5, again.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_container).count());
    }

    @Test
    public void aFeeNoticeHoldsTheTabsBackAndTheFaceCheckGoesBeforeThePhoneCheck() {
        Intent login = login("GJ23001", "Zm230401");
        // A fee notice leaves the tab bar with no tabs.
        startInfo().put("IsAlterFeePage", 1);
        startInfo().put("AlterFeeMessage", "您有未缴纳的学费,请先缴费");
        assertEquals(0, ((ViewGroup) openMain(login).findViewById(R.id.bottomBar)).getChildCount());

        startInfo().put("IsAlterFeePage", 0);
        // With both the face match and phone flags set, the first screen started is face
        // detection.
        startInfo().put("IsAlterFaceMatch", "1");
        startInfo().put("IsAlterPhone", "1");
        assertEquals(FaceDetectionActivity.class.getName(), nextStarted(openMain(login)).getComponent().getClassName());
    }
}
