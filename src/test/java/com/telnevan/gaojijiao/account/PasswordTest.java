/*
 * Robolectric tests of changing the password against the test server. changePwd opens
 * SettingActivity, taps its change-password row and builds ChangePwdActivity from the intent that
 * was started; fill then submits the four fields. Results are read from toasts, the next started
 * intent, the stored token and the server's student record. The last test instead drives the
 * prompt that MainActivity shows after login. The tests rely on the seeded students GJ23001 and
 * GJ23002 and their starting passwords.
 */
package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.SettingActivity;
import com.telnevan.gaojijiao.kotlin.password.ChangePwdActivity;
import com.telnevan.gaojijiao.kotlin.password.ChangePwdAlertDialogFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import org.junit.Test;

public class PasswordTest extends AccountJobs {

    /**
     * The activity is built from the intent SettingActivity really started, so it gets whatever
     * extras the row passes.
     */
    private ChangePwdActivity changePwd() {
        SettingActivity s = settings();
        click(s, R.id.layout_change_pwd);
        return start(ChangePwdActivity.class, nextStarted(s));
    }

    /**
     * All fields are typed before the OK click, because the click is what runs the checks and
     * sends the request.
     */
    private static void fill(ChangePwdActivity c, String old, String pwd, String again) {
        type(c, R.id.et_old_pwd, old);
        type(c, R.id.et_new_pwd, pwd);
        type(c, R.id.et_new_pwd2, again);
        click(c, R.id.button_ok);
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        ChangePwdActivity c = changePwd();
        fill(c, "Zm230401", "Zm240501", "Zm240501");
        // The success toast comes after the server reply. idle(1000) then advances the clock one
        // second, so the move to the login screen has been started before nextStarted reads it.
        waitFor(() -> "密码修改成功！".equals(lastToast()));
        idle(1000);
        Intent login = nextStarted(c);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A successful change also clears the stored token, so the user is logged out as well as
        // redirected.
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
        // The server must now refuse the old password and accept only the new one.
        assertEquals("用户名或密码错误", loginRefused("GJ23001", "Zm230401"));
        assertEquals(MainActivity.class.getName(), login("GJ23001", "Zm240501").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServerRefusal() {
        ChangePwdActivity c = changePwd();
        // Each row holds the old, new and repeated password and the toast expected. Five rows each
        // break one local rule. In the last row the local checks pass, and the wrong old password
        // is refused by the server.
        String[][] cases = {{"", "a1", "a1", "请输入旧密码"}, {"Zm230401", "", "", "请输入新密码"}, {"Zm230401", "a1", "", "请再次输入新密码"},
                {"Zm230401", "a1", "b1", "两次新密码输入不一致！"}, {"Zm230401", "Zm230401", "Zm230401", "新密码不能与旧密码相同！"},
                {"wrong", "Zm240501", "Zm240501", "密码修改失败:原密码错误"}};
        for (String[] k : cases) {
            fill(c, k[0], k[1], k[2]);
            // The lambda captures the loop's own row. The test waits rather than asserting at
            // once, because the server refusal arrives asynchronously.
            waitFor(() -> k[3].equals(lastToast()));
        }
        // None of the cases may have changed the stored password.
        assertEquals("Zm230401", server.student("GJ23001").getString("password"));
    }

    @Test
    public void forcedPromptAfterLoginChangesThePassword() {
        // Logging GJ23002 in and starting MainActivity from that intent makes the forced
        // ChangePwdAlertDialogFragment appear; the test drives its view directly.
        View v = fragment(start(MainActivity.class, login("GJ23002", "Lh230402")), ChangePwdAlertDialogFragment.class).requireView();
        // The message comes from the student's showMsg on the server, and the first field's hint
        // shows the student's name.
        assertEquals(server.student("GJ23002").getString("showMsg"), text(v, R.id.tv_message));
        assertEquals("李华", ((EditText) v.findViewById(R.id.et1)).getHint().toString());
        ((EditText) v.findViewById(R.id.et2)).setText("Lh230402");
        ((EditText) v.findViewById(R.id.et3)).setText("Lh240502");
        ((EditText) v.findViewById(R.id.et4)).setText("Lh240502");
        // tv_go submits the old password and the twice-entered new one.
        v.findViewById(R.id.tv_go).performClick();
        waitFor(() -> "密码修改成功！".equals(lastToast()));
        idle(1000);
        // started asserts that the login screen was launched after the change.
        started(LoginActivity.class);
        assertEquals("Lh240502", server.student("GJ23002").getString("password"));
    }
}
