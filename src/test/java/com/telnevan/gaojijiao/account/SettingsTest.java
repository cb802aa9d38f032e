/*
 * Robolectric tests of the rows of SettingActivity. Each test opens settings, taps a row, and then
 * follows the started intent into the next screen, or checks dialogs, toasts, the stored token and
 * server state. Where a row's visibility depends on data, the test changes that data first: the
 * school URL, the update record, or the deletion flag. It then opens settings, since these screens
 * read that data when they open.
 */
package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.AboutActivity;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.SettingActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.kotlin.logout.LogoutActivity;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.SDCardUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class SettingsTest extends AccountJobs {

    @Test
    public void settingsRowsClearTheCacheAndLogOut() throws Exception {
        SettingActivity s = settings();
        // With default data, the consult and account-deletion rows are hidden. Later tests show
        // the conditions that make each one visible.
        assertEquals(View.GONE, s.layout_call_kf.getVisibility());
        assertEquals(View.GONE, s.layout_logout.getVisibility());
        // A file is created under cws in the app's SD path so that cleaning has something to
        // remove. The test then waits until that cws directory itself is gone.
        File cached = new File(SDCardUtils.SDPath(RuntimeEnvironment.getApplication()), "cws/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(s, R.id.layout_clean);
        // Cleaning asks for confirmation first. The toast appears on confirm, and the deletion may
        // finish later, so the directory check waits.
        tapInDialog("确定");
        assertEquals("清除成功！", lastToast());
        waitFor(() -> !cached.getParentFile().exists());

        click(s, R.id.btn_logout);
        Intent login = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts login with NEW_TASK and CLEAR_TASK, so no earlier screen stays behind. It
        // also clears the token and finishes settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void consultRowOnlyForTheDemoSchoolDialsThePhone() {
        loginToMain();
        // The school URL must be the demo host before settings opens, for the consult row to show.
        // The row then starts a VIEW intent on a tel: URI.
        BaseApplication.getInstance().getSchoolInfo().setUrl("https://demo.learning-site.example");
        SettingActivity s = settings();
        assertEquals(View.VISIBLE, s.layout_call_kf.getVisibility());
        click(s, R.id.layout_call_kf);
        Intent dial = nextStarted(s);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void checkUpdateOffersANewerVersionOrSaysItIsTheNewest() {
        SettingActivity s = settings();
        // With the server's default update record there is no newer version: the toast says so,
        // and the new-version mark tv_v stays hidden.
        click(s, R.id.layout_check_update);
        waitFor(() -> "当前已是最新版本".equals(lastToast()));
        assertEquals(View.GONE, s.findViewById(R.id.tv_v).getVisibility());

        // Raising the server's version to 2, labelled 1.1.0, makes an update available. A new
        // settings screen checks when it opens and shows tv_v. Tapping the row shows the dialog,
        // and its confirm button opens updateUrl.
        JSONObject update = server.area("account").getJSONObject("update");
        update.put("version", 2);
        update.put("versionLabel", "1.1.0");
        SettingActivity again = settings();
        waitFor(() -> again.findViewById(R.id.tv_v).getVisibility() == View.VISIBLE);
        click(again, R.id.layout_check_update);
        waitFor(() -> withText(dialog(), "发现新版本：1.1.0") != null);
        tapInDialog("立即更新");
        assertEquals(update.getString("updateUrl"), nextStarted(again).getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndDialsThePhone() {
        SettingActivity s = settings();
        click(s, R.id.layout_about_us);
        AboutActivity about = start(AboutActivity.class, nextStarted(s));
        // The about screen shows the version label, and its phone row dials the same number as the
        // consult row.
        assertEquals("版本信息 : 4.7.9", text(about, R.id.text_company_version));
        assertEquals("ic_launcher", about.getResources().getResourceEntryName(2131624157));
        click(about, R.id.layout_phone);
        assertEquals("tel:400-000-0000", nextStarted(about).getDataString());
    }

    @Test
    public void privacyPageShowsItsTitleAndPageAndGoesBack() {
        SettingActivity s = settings();
        click(s, R.id.layout_private);
        WebViewActivity web = start(WebViewActivity.class, nextStarted(s));
        // The privacy row opens WebViewActivity with the policy title, and the web view loads the
        // policy URL.
        assertEquals("用户隐私政策", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://www.course-portal.example/Privacy.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        Toolbar bar = web.findViewById(R.id.toolbar);
        // The toolbar's back button is an ImageButton among its children, so every such child is
        // tapped; this must finish the page.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) tap(bar.getChildAt(i));
        assertTrue(web.isFinishing());
    }

    @Test
    public void accountDeletionRemovesTheAccount() {
        // IsAlterZX 1 in the start info is what makes the account-deletion row visible.
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterZX", 1);
        SettingActivity s = settings();
        assertEquals(View.VISIBLE, s.layout_logout.getVisibility());
        click(s, R.id.layout_logout);
        LogoutActivity out = start(LogoutActivity.class, nextStarted(s));
        // Confirming the deletion returns to login with a toast and clears the token. From then
        // on, logging in is refused with the deleted-account message.
        click(out, R.id.button_ok);
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        assertEquals("账号已注销", lastToast());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
        assertEquals("该账号已注销", loginRefused("GJ23001", "Zm230401"));
    }
}
