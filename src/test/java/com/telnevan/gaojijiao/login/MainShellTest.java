package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.telnevan.gaojijiao.fragment.ClassListFragment;
import com.telnevan.gaojijiao.fragment.EducationalFragment;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.PaymentActivity;
import com.telnevan.gaojijiao.kotlin.PaymentDialogFragment;
import com.telnevan.gaojijiao.kotlin.face.FaceDetectionActivity;
import com.telnevan.gaojijiao.kotlin.live.LiveAlertDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;
import com.telnevan.gaojijiao.kotlin.logout.PhoneCheckActivity;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.view.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

public class MainShellTest extends ShellTest {

    private static void tabChange(int page) {
        RxBus.getDefault().post(new MainPageTabChangeEvent(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theTabsComeFromTheStartInfoAndSwitch() {
        MainActivity main = openMain(login("GJ23001", "Zm230401"));
        BottomBar bar = main.findViewById(R.id.bottomBar);
        assertEquals(Arrays.asList("教务", "课程", "公开课", "我的补考", "我的"), texts(bar));
        assertTrue(shown(main, ClassListFragment.class));
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, EducationalFragment.class));
        assertFalse(shown(main, ClassListFragment.class));
        tabChange(-2);
        assertTrue(shown(main, AccountFragment.class));
        tabChange(3);
        assertTrue(shown(main, RetakeFragment.class));
    }

    @Test
    public void withoutPublicClassesOrStartInfoTheTabsFallBack() {
        Intent login = login("GJ23001", "Zm230401");
        startInfo().put("ShowSZKName", "");
        BottomBar bar = openMain(login).findViewById(R.id.bottomBar);
        assertEquals(Arrays.asList("教务", "课程", "我的补考", "我的"), texts(bar));

        server.student("GJ23001").remove("startInfo");
        bar = openMain(login).findViewById(R.id.bottomBar);
        assertEquals(Arrays.asList("教务", "课程", "我的补考*", "我的"), texts(bar));
    }

    @Test
    public void theStartGatesOpenTheirScreens() {
        Intent login = login("GJ23001", "Zm230401");
        startInfo().put("IsAlterFeePage", 1);
        MainActivity main = openMain(login);
        assertEquals(PaymentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        startInfo().put("AlterFeeMessage", "您有未缴纳的学费,请先缴费");
        main = openMain(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasPaymentDialog(main));
        assertEquals(0, ((BottomBar) main.findViewById(R.id.bottomBar)).getChildCount());

        startInfo().put("IsAlterFeePage", 0);
        startInfo().put("IsAlterZBPage", 1);
        main = openMain(login);
        Intent live = nextStarted(main);
        assertEquals(MyLiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("isNewStudent", false));

        startInfo().put("IsAlterZBPage", 0);
        startInfo().put("IsAlterFaceMatch", "1");
        startInfo().put("IsAlterPhone", "1");
        main = openMain(login);
        assertEquals(FaceDetectionActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        startInfo().put("IsAlterFaceMatch", "0");
        main = openMain(login);
        assertEquals(PhoneCheckActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    private static boolean hasPaymentDialog(MainActivity main) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PaymentDialogFragment) return true;
        }
        return false;
    }

    @Test
    public void theLiveReminderShowsForTheChosenClassAndOnReturn() {
        // the screens before the main one close as they finish, so that the app counts its started screens right
        ActivityController<ScannerActivity> scan = Robolectric.buildActivity(ScannerActivity.class).setup();
        scan.get().handleResult(new Result(server.qrText(), null, null, BarcodeFormat.QR_CODE));
        scan.pause().stop().destroy();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.text_view_user_name, "GJ23001");
        type(login.get(), R.id.text_view_password, "Zm230401");
        click(login.get(), R.id.btn_login);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, nextStarted(login.get())).setup();
        login.pause().stop().destroy();
        c.get().setMajorClass(JSON.parseObject(server.area("course").getJSONArray("majors").getString(0),
                ClassAndSemester.MajorClass.class)); // as the course list does when a class is chosen
        waitFor(() -> live(c.get()) != null);
        assertEquals("101", server.lastRequest("/cnApp/DirectBroadcastRemind.aspx").param("clid"));
        assertTrue(texts(live(c.get()).requireView()).contains("正在直播..."));
        live(c.get()).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        c.pause().stop();
        Object first = server.lastRequest("/cnApp/DirectBroadcastRemind.aspx");
        c.restart().resume();
        waitFor(() -> server.lastRequest("/cnApp/DirectBroadcastRemind.aspx") != first && live(c.get()) != null);
    }

    private static LiveAlertDialogFragment live(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveAlertDialogFragment && f.isAdded()) return (LiveAlertDialogFragment) f;
        }
        return null;
    }

}
