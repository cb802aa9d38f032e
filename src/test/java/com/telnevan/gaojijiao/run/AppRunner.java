/*
 * A single Robolectric test, launch, runs the app once and reports what it shows. main runs it
 * through JUnitCore and exits with 0 only when it passed. The update and quiz hosts are pointed at
 * the server through system properties before the app starts, so every request the app makes goes
 * there.
 */
package com.telnevan.gaojijiao.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * The start command: starts the school server replacement, boots the app from its manifest under Robolectric
 * (the Application, then the launcher screen), prints the texts on the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void launch() throws Exception {
        SchoolServer server = new SchoolServer().start();
        System.setProperty("gjj.update.host", server.baseUrl());
        System.setProperty("gjj.quiz.host", server.baseUrl());
        System.out.println("[server] " + server.baseUrl() + "  school QR: " + server.qrText());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[app] application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[app] launcher: " + launch.getComponent().getClassName());
        // The launcher activity is found by class name from the manifest's launch intent, so the
        // runner follows whatever screen the manifest names.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the work posted to the main looper during setup before the views are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 720×1280 px matches the configured 360×640 dp at xhdpi (density 2).
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        dump(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the app.screenshot property, defaulting to
        // target/app-screen.png.
        File out = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        // The path is made absolute first, so a bare file name still has a parent folder to
        // create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[app] screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first, printing each visible TextView (subclasses included) that
     * has text. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[screen] " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppRunner.class);
        // Prints each failure's stack trace, since JUnitCore only collects them.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
