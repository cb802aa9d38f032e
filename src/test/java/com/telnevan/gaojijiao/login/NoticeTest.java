/*
 * Checks the notices listed in the start info's AlterURL. After login the main screen opens them
 * one at a time in FocusActivity, and each result handed back starts the next one. The page's
 * JavaScript bridge can switch the main tab or close the notice. A file link inside a notice opens
 * a preview that asks for storage permission, downloads the file, and then opens and shares it
 * through a content URI.
 */
package com.telnevan.gaojijiao.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONArray;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.file.PreviewActivity;
import com.telnevan.gaojijiao.file.StorageUtils;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.FocusActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class NoticeTest extends ShellTest {

    @Test
    public void theNoticesOfTheStartInfoOpenInTurn() {
        // The notice paths are relative; the web view loads them prefixed with the server's base
        // URL.
        startInfo().put("AlterURL", new JSONArray(Arrays.asList("/cnapp/notice.aspx?id=N1", "/cnapp/notice.aspx?id=N2")));
        MainActivity main = loginToMain();
        Intent first = nextStarted(main);
        FocusActivity notice = start(FocusActivity.class, first);
        assertEquals(server.baseUrl() + "/cnapp/notice.aspx?id=N1", shadowOf(notice.getMAgentWeb().getWebCreator().getWebView()).getLastLoadedUrl());
        // The bridge's openPage(3) finishes the notice and brings the retake tab up on the main
        // screen.
        bridge(notice).openPage(3);
        idle(300);
        assertTrue(notice.isFinishing());
        assertTrue(shown(main, RetakeFragment.class));

        // The second notice starts only when the first notice's result reaches main, and its
        // intent still carries the relative path.
        returnResult(main, first, notice);
        Intent second = nextStarted(main);
        assertEquals("/cnapp/notice.aspx?id=N2", second.getStringExtra("url"));
        notice = start(FocusActivity.class, second);
        // closeWindow finishes with RESULT_OK; once that result is handed back nothing more
        // starts, since both listed notices have been shown.
        bridge(notice).closeWindow();
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        returnResult(main, second, notice);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFileOfANoticeIsDownloadedOpenedAndShared() throws Exception {
        startInfo().put("AlterURL", new JSONArray(Arrays.asList("/cnapp/notice.aspx?id=N1")));
        FocusActivity notice = start(FocusActivity.class, nextStarted(loginToMain()));
        WebView web = notice.getMAgentWeb().getWebCreator().getWebView();
        // The WebView client takes over the spreadsheet link (it returns true) and starts the
        // preview for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(server.baseUrl() + "/files/exam-plan.xls")));
        PreviewActivity preview = start(PreviewActivity.class, nextStarted(notice));
        // A swf link is taken over as well.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(server.baseUrl() + "/files/lesson.swf")));
        // The expected bytes are the UTF-8 bytes of the text the server holds for the file, so the
        // size shown is their count followed by B.
        byte[] file = server.area("account").getJSONObject("files").getString("exam-plan.xls").getBytes(UTF_8);
        TextView size = preview.findViewById(R.id.tv_size), button = preview.findViewById(R.id.button_download);
        waitFor(() -> size.length() > 0);
        assertEquals(Arrays.asList("exam-plan.xls", file.length + "B", "下载"), Arrays.asList(
                ((TextView) preview.findViewById(R.id.tv_tile)).getText().toString(), size.getText().toString(), button.getText().toString()));

        button.performClick();
        // A refused storage permission brings a dialog offering 去设置; after it is dismissed, a
        // second click with the permission granted downloads the file and the button changes to
        // 打开.
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        assertTrue(texts(showing(AlertDialog.class).getWindow().getDecorView()).contains("去设置"));
        showing(AlertDialog.class).dismiss();
        button.performClick();
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        waitFor(() -> "打开".equals(button.getText().toString()));
        // The saved copy in the download directory must match the server's bytes exactly.
        assertArrayEquals(file, Files.readAllBytes(new File(StorageUtils.getDownLoadDir(), "exam-plan.xls").toPath()));

        button.performClick();
        // Opening uses ACTION_VIEW with a content URI; the share menu then starts an intent
        // wrapping an ACTION_SEND whose stream is that same URI.
        Intent open = nextStarted(preview);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent share = nextStarted(preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Builds a main-frame GET request with a user gesture, no redirect and no headers, so only the
     * URL varies between calls.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Fetches, through Robolectric's shadow, the object the notice registered on its WebView under
     * the name android.
     */
    static FocusActivity.AndroidInterface bridge(FocusActivity notice) {
        return (FocusActivity.AndroidInterface) shadowOf(notice.getMAgentWeb().getWebCreator().getWebView())
                .getJavascriptInterface("android");
    }
}
