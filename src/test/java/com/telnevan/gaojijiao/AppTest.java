package com.telnevan.gaojijiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Base of the app's tests: the school server replacement per test, the app's own scan and login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer().start();
        System.setProperty("gjj.update.host", server.baseUrl());
        // storage laid out as on a device (the app's external files under external storage), FileProvider roots anew
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; server answers come back through it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The school's QR code, read by the app's scanner screen. */
    protected void scanSchool() {
        ScannerActivity scanner = start(ScannerActivity.class, null);
        scanner.handleResult(new Result(server.qrText(), null, null, BarcodeFormat.QR_CODE));
    }

    /** Logs in through the login screen and returns the login's answer: the intent of the main screen. */
    protected Intent login(String user, String password) {
        scanSchool();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.text_view_user_name, user);
        type(login, R.id.text_view_password, password);
        click(login, R.id.btn_login);
        return nextStarted(login);
    }

    /** Logs the first student in and opens the main screen as the login does. */
    protected MainActivity loginToMain() {
        Intent main = login("GJ23001", "Zm230401");
        MainActivity activity = start(MainActivity.class, main);
        ViewGroup bar = activity.findViewById(R.id.bottomBar);
        waitFor(() -> BaseApplication.getInstance().appStarInfo != null || bar.getChildCount() > 0);
        return activity;
    }
}
