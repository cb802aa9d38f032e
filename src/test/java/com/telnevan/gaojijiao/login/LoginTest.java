/*
 * Checks the login screen against the fake school server. A good login sends the name trimmed and
 * upper-cased and the password in another form, stores the name, an encoded password and the token
 * in preferences, and starts the main screen. Bad input stops either before the request or after
 * the server refuses it.
 */
package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.bean.LoginInfo;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import android.content.Intent;

import org.junit.Test;

import schoolserver.SchoolServer;

public class LoginTest extends AppTest {

    @Test
    public void loginSendsTheNameUpperCasedAndThePasswordEncryptedThenOpensMain() {
        // Both fields are padded with spaces; the name is still sent as GJ23001, and the login
        // succeeds with the padded password.
        Intent main = login(" gj23001 ", "Zm230401 ");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        LoginInfo info = (LoginInfo) main.getSerializableExtra("data");
        assertEquals("张明", info.stuName);
        SchoolServer.Req r = server.lastRequest("/cnAPP/LoginNew.aspx");
        assertEquals("GJ23001", r.param("username"));
        assertNotEquals("Zm230401", r.param("Password"));
        assertEquals("示范学院继续教育学院", r.param("cname"));
        // The User-Agent must be gjj/1.0.0 followed, in brackets, by Android, a token without
        // spaces and a dash-joined pair.
        assertTrue(r.headers.getFirst("User-Agent").matches("gjj/1\\.0\\.0\\(Android \\S+ .+-.+\\)"));
        assertEquals("GJ23001", GaoJiJaoSharedPreferences.getValue("user_name"));
        String kept = GaoJiJaoSharedPreferences.getValue("pass_word");
        assertTrue(kept, !kept.isEmpty() && !kept.contains("Zm230401"));
        assertEquals(info.token, GaoJiJaoSharedPreferences.getValue("token"));
    }

    @Test
    public void loginNeedsASchoolBothFieldsAndTheRightPassword() {
        // Without a scanned school, login is refused before the fields are checked.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.text_view_user_name, "GJ23001");
        type(login, R.id.text_view_password, "Zm230401");
        click(login, R.id.btn_login);
        assertEquals("请先扫描学校二维码", lastToast());

        scanSchool();
        // A blank password gives the fields toast and sends no request; the user name typed
        // earlier stays in place.
        type(login, R.id.text_view_password, "  ");
        click(login, R.id.btn_login);
        assertEquals("请输入用户名密码", lastToast());
        assertNull(server.lastRequest("/cnAPP/LoginNew.aspx"));

        // A password differing only in case reaches the server and is refused; the screen stays
        // open, nothing is started and no token is stored.
        type(login, R.id.text_view_password, "zm230401");
        click(login, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
        assertTrue(!login.isFinishing());
    }
}
