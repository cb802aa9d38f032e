package com.telnevan.gaojijiao.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.SettingActivity;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.tbruyelle.rxpermissions.PermissionRequestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the account tests. */
abstract class AccountJobs extends AppTest {

    /** Taps the last tab of the bottom bar and returns the account fragment it shows. */
    static AccountFragment accountTab(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) return (AccountFragment) f;
        }
        throw new AssertionError("no account tab");
    }

    /** From the account tab's settings icon, the settings screen as the app opens it. */
    static SettingActivity settings(MainActivity main) {
        AccountFragment tab = accountTab(main);
        clickMenu(tab.getView());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
        idle();
        return s;
    }

    /** Taps the toolbar's back arrow. */
    static void back(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    /** Taps the toolbar's text menu item (the account tab's settings icon, the list's "已读"). */
    static void clickMenu(View root) {
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item).getActionView().performClick();
        idle();
    }

    /** The next screen that the activity started, of that class; screens of other classes are passed over. */
    static Intent started(Activity from, Class<?> cls) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Taps the view showing that text in the latest dialog. */
    static void tapInDialog(String text) {
        View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        idle();
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user refuses the permission that the app has just asked for. */
    static void refuse(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(permission);
        Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** A login on the login screen that the server refuses: the message shown. */
    protected static String loginRefused(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.text_view_user_name, user);
        type(login, R.id.text_view_password, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
