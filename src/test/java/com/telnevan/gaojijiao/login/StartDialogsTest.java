/*
 * Checks the two dialogs the main screen can raise at start-up: the user agreement, shown until
 * the user agrees, and the update notice, driven by the version entry the test server returns.
 * Each test opens the main screen again from the same login intent. The agreement value kept in
 * preferences and the server data changed in place therefore carry over from one open to the next.
 * callsDone lets a test wait until network traffic has settled before asserting that no dialog
 * appeared.
 */
package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.fragment.UserAgreementDialogFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

public class StartDialogsTest extends ShellTest {

    /** Every request sent so far has been answered, and its answer handed to the main thread. */
    private static boolean callsDone() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // The counts are read before idling, so a true result still lets idle() hand the answers
        // of those calls to the main thread before the caller checks the screen.
        boolean done = d.runningCallsCount() == 0 && d.queuedCallsCount() == 0;
        idle();
        return done;
    }

    private static UserAgreementDialogFragment agreement(MainActivity main) {
        // The agreement is a framework fragment, so it is looked up in the framework fragment
        // manager, not the support one; null means no agreement dialog was added.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof UserAgreementDialogFragment) return (UserAgreementDialogFragment) f;
        }
        return null;
    }

    @Test
    public void theAgreementOpensItsPagesAndAgreeingRunsTheSetUpOnce() {
        Intent login = login("GJ23001", "Zm230401");
        MainActivity main = openMain(login);
        UserAgreementDialogFragment dialog = agreement(main);
        TextView content = dialog.getView().findViewById(R.id.tv_content);
        List<String> pages = new ArrayList<>();
        // Clicks each link span of the agreement text in order; every click must start a web page,
        // whose title and URL are recorded for the list checked below.
        for (ClickableSpan link : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent page = nextStarted(main);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            pages.add(page.getStringExtra("title") + " " + page.getStringExtra("url"));
        }
        assertEquals(Arrays.asList("用户隐私政策 https://www.school-portal.example/Privacy.html",
                "用户使用协议 https://www.school-portal.example/Agreement.html"), pages);
        // Refusing finishes the main screen and leaves the stored agreement value at 0, so the
        // next open shows the dialog again.
        dialog.getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        assertEquals(0, GaoJiJaoSharedPreferences.getValueInt("KEY_USER_AGREEMENT"));

        main = openMain(login);
        agreement(main).getView().findViewById(R.id.btn_ok).performClick();
        // Agreeing runs the set-up at once: the .nomedia file appears under the app's external
        // files folder, and the last entry logged under the tag "test" starts with 初始化失败.
        assertEquals(1, GaoJiJaoSharedPreferences.getValueInt("KEY_USER_AGREEMENT"));
        File sd = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        assertTrue(new File(sd, "gaojijiao/.nomedia").exists());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("test");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("初始化失败"));

        // With the value now 1, a third open adds no agreement dialog.
        assertNull(agreement(openMain(login)));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWithoutNotNowWhenForced() {
        JSONObject update = server.area("account").getJSONObject("update");
        Intent login = login("GJ23001", "Zm230401");
        openMain(login);
        // Waiting for both the version request and an idle dispatcher keeps the next check from
        // passing before the version answer could have raised a dialog.
        waitFor(() -> server.lastRequest("/gaojijiao/android/gjj.json") != null && callsDone());
        assertNull(showing(com.rey.material.app.Dialog.class));

        // The server's update object is changed in place, so the next open reads version 2 and
        // these features from it.
        update.put("version", 2);
        update.put("versionLabel", "1.1.0");
        update.put("features", new JSONArray(Arrays.asList("新增直播回放", "修复已知问题")));
        MainActivity main = openMain(login);
        waitFor(() -> showing(com.rey.material.app.Dialog.class) != null);
        View d = showing(com.rey.material.app.Dialog.class).getWindow().getDecorView();
        // Each feature is followed by a newline, the last one included, and both buttons appear
        // while force is unset.
        assertEquals(Arrays.asList("发现新版本：1.1.0", "新增直播回放\n修复已知问题\n", "暂不更新", "立即更新"), texts(d));
        tap(withText(d, "立即更新"));
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(update.getString("updateUrl")), browser.getData());
        tap(withText(d, "暂不更新"));
        assertNull(showing(com.rey.material.app.Dialog.class));

        // With force set, the same dialog drops the not-now button, as the list of texts below
        // shows.
        update.put("force", true);
        openMain(login);
        waitFor(() -> showing(com.rey.material.app.Dialog.class) != null);
        d = showing(com.rey.material.app.Dialog.class).getWindow().getDecorView();
        assertEquals(Arrays.asList("发现新版本：1.1.0", "新增直播回放\n修复已知问题\n", "立即更新"), texts(d));
    }
}
