package com.telnevan.gaojijiao.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.tbruyelle.rxpermissions.PermissionRequestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/** Steps shared by the tests of the start, login and main screens. */
abstract class ShellTest extends AppTest {

    JSONObject startInfo() {
        return server.student("GJ23001").getJSONObject("startInfo");
    }

    /** Opens the main screen as the login does and waits for the start info's answer. */
    static MainActivity openMain(Intent intent) {
        BaseApplication.getInstance().appStarInfo = null;
        MainActivity main = start(MainActivity.class, intent);
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        waitFor(() -> BaseApplication.getInstance().appStarInfo != null || bar.getChildCount() > 0);
        return main;
    }

    /** Whether the main screen shows that tab's fragment. */
    static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return !f.isHidden();
        }
        return false;
    }

    /** The user answers the permission request that the app has just made. */
    static void answerPermission(String permission, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = shadowOf(app).getNextStartedActivity();
        if (grant) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
        PermissionRequestActivity dialog = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        dialog.onRequestPermissionsResult(1, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The dialog of that type that is showing now, or null. */
    static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    /** Every request sent so far has been answered, and its answer handed to the main thread. */
    static boolean callsDone() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        boolean done = d.runningCallsCount() == 0 && d.queuedCallsCount() == 0;
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    /** Taps the toolbar's text menu item. */
    static void clickMenu(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
