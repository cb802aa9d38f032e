/*
 * Checks where the app sends a user whose token the server no longer accepts. The first test logs
 * the account in a second time before the main screen starts. The second opens a file preview on a
 * test route that answers with a chosen HTTP status. Each case is judged by the intent started
 * next, its task flags and what stays in preferences.
 */
package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.file.PreviewActivity;
import com.telnevan.gaojijiao.model.LoginModel;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class SessionTest extends AppTest {
    /**
     * Masking the flags with this value and comparing to it requires both bits, so either one
     * alone fails.
     */
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void aTokenEndedByALoginElsewhereClearsTheAccountAndOpensLoginWithTheMessage() {
        Intent main = login("GJ23001", "Zm230401");
        // Logs the same account in again and blocks for its first result, so the main screen
        // starts with the token this login has ended.
        new LoginModel().onLogin("GJ23001", "Zm230401").toBlocking().first();
        Intent relogin = nextStarted(start(MainActivity.class, main));
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(NEW_TASK, relogin.getFlags() & NEW_TASK);
        // Concatenating both values and expecting "" requires each to be empty; a null from either
        // would give "null" and fail.
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token") + GaoJiJaoSharedPreferences.getValue("user_name"));
        start(LoginActivity.class, relogin);
        assertTrue(ShadowToast.showedToast("登录已过期,请重新登录"));
    }

    @Test
    public void http401RestartsMainWhileLoggedInAndOtherwiseLikeA530OpensLogin() {
        // Each /private/<n> path answers with status n and an empty body, so preview(401) meets a
        // 401.
        server.open("/private/*", r -> new SchoolServer.Answer(Integer.parseInt(r.wild.get(0)), "text/plain", new byte[0]));
        login("GJ23001", "Zm230401");
        Intent restart = nextStarted(preview(401));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(NEW_TASK, restart.getFlags() & NEW_TASK);
        assertEquals("GJ23001", GaoJiJaoSharedPreferences.getValue("user_name"));

        Intent relogin = nextStarted(preview(530));
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));

        // With the token now cleared by the 530, the same 401 opens login instead of main and
        // carries the status text as its message.
        relogin = nextStarted(preview(401));
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("Unauthorized", relogin.getStringExtra(LoginActivity.MESSAGE_KEY));
    }

    /** A notice's file link that the server answers with that HTTP status. */
    private PreviewActivity preview(int status) {
        return start(PreviewActivity.class, new Intent().putExtra("data", server.baseUrl() + "/private/" + status));
    }
}
