/*
 * Robolectric tests of the four players reachable from 会计学原理: video, HTML pages, FLV audio with
 * slides, and a plain page. play taps a row's start button, checks which player the intent targets
 * and builds it with Robolectric. learned sums the learnDuration of GJ23001's records on the test
 * server, so tests advance the clock with idle and wait for the saves it causes. The detail screen
 * is opened once per test and reused, so a test can return to the same list after closing a
 * player.
 */
package com.telnevan.gaojijiao.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.cws.CCVideoPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.FlvCwPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.HtmlCwPlayerActivity;
import com.telnevan.gaojijiao.activity.cws.OtherTypeCwPlayerActivity;
import com.telnevan.gaojijiao.courseware.ExamDialog;
import com.telnevan.gaojijiao.courseware.ExamPaperManager;
import com.telnevan.gaojijiao.courseware.ExamParseDialog;
import com.telnevan.gaojijiao.service.IjkPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTest {
    /**
     * Set by the first call to play; later calls and taps in the same test reuse it.
     */
    private MyClassActivity detail;

    /** Starts a courseware of 会计学原理 from its row, as the start button does. */
    private <T extends Activity> ActivityController<T> play(String courseware, Class<T> cls) {
        if (detail == null) detail = openCourse("2023年秋季", "会计学原理");
        tap(row(detail.getWindow().getDecorView(), courseware).findViewById(R.id.button_start_study));
        Intent intent = nextStarted(detail);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume. idle then runs the posted
        // work, so the player has begun loading.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    /** The learned seconds that the courseware server holds for the first student's items (ids starting so). */
    private int learned(String scoId) {
        int sum = 0;
        // The records are read while holding the server's monitor, so the sum doesn't interleave
        // with the server changing them.
        synchronized (server) {
            for (Object o : server.area("course").getJSONArray("records")) {
                JSONObject r = (JSONObject) o;
                // Records match by prefix: "201-1" picks that item, "202-" picks every item of
                // 202, and "204" picks every id starting with 204.
                if (r.getString("student").equals("GJ23001") && r.getString("scoId").startsWith(scoId)) sum += r.getIntValue("learnDuration");
            }
        }
        return sum;
    }

    /** Waits until the HTML player's page shows a text. */
    private static void pageShown(HtmlCwPlayerActivity player, String text) {
        WebView page = player.findViewById(R.id.webview);
        waitFor(() -> shows(page, text));
    }

    private static boolean shows(WebView page, String text) {
        // This is false until some data has been loaded with loadDataWithBaseURL.
        return shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text);
    }

    @Test
    public void videoPlaysFromItsCatalogSavesItsRecordsAndResumesWhereItStopped() {
        ActivityController<CCVideoPlayerActivity> c = play("第一章 总论", CCVideoPlayerActivity.class);
        View root = c.get().getWindow().getDecorView();
        // The player shows the item's 8 learned minutes and its 10:00 length.
        waitForText(root, "已学：8分钟");
        waitForText(root, "10:00");
        idle(61000);
        // 540 s is the 8 minutes held before (480 s) plus one 60 s save after 61 s of playing.
        waitFor(() -> learned("201-1") == 540);
        assertEquals("201-1", server.lastRequest("/cws/home/couresware/runtime/node/record/init").param("_node"));

        // Tapping another item in the catalog opens a record for 201-2.
        tap(row(root, "1.2 会计要素").findViewById(R.id.layout_content));
        waitFor(() -> "201-2".equals(server.lastRequest("/cws/home/couresware/runtime/node/record/init").param("_node")));
        waitForText(root, "10:00");
        idle(20000);
        // Closing the player saves the rest of the time on both items and calls exit.
        c.pause().stop().destroy();
        waitFor(() -> learned("201-1") > 540 && learned("201-2") > 0 && server.lastRequest("/cws/home/couresware/runtime/exit") != null);

        tap(row(detail.getWindow().getDecorView(), "第一章 总论").findViewById(R.id.button_start_study));
        Intent again = nextStarted(detail);
        // Starting again resumes the last item, 201-2, at the 20 s played on it.
        assertEquals("201-2", again.getStringExtra("courseware_item_id"));
        assertEquals(20, again.getIntExtra("last_play_time", 0));
    }

    @Test
    public void videoStopsForTheQuizAtItsTagAndShowsTheExplanationOfEachAnswer() {
        CCVideoPlayerActivity player = play("第一章 总论", CCVideoPlayerActivity.class).get();
        FragmentManager fragments = player.getSupportFragmentManager();
        AbsVideoPlayer video = (AbsVideoPlayer) ((ViewGroup) player.findViewById(R.id.video_container)).getChildAt(0);
        waitForText(player.getWindow().getDecorView(), "10:00");
        // The quiz is tagged at about 240 s. It is absent after 239 s and present 2 s later, and
        // the video is paused.
        idle(239000);
        assertNull(fragments.findFragmentByTag("exam"));
        idle(2000);
        ExamDialog quiz = (ExamDialog) fragments.findFragmentByTag("exam");
        assertEquals(AbsVideoPlayer.CURRENT_STATE_PAUSE, video.currentState);
        waitFor(() -> shows(quiz.webView, "会计的基本职能是什么？") && shows(quiz.webView, "_RTE.setQTypeAndUserAnswer("));
        // The right answer is read from the player's manager by reflection.
        ExamPaperManager manager = ReflectionHelpers.getField(player, "examPaperManager");
        waitFor(() -> "A".equals(manager.currentExamRightAnswer));

        // the page hands the chosen answer to the app through _RTE, as its 提交 script does
        ExamDialog.WebViewJsObject page = (ExamDialog.WebViewJsObject) shadowOf(quiz.webView).getJavascriptInterface("_RTE");
        page.setQTypeAndUserAnswer("{\"qType\":\"radio\",\"answer\":\"B\"}");
        idle();
        ExamParseDialog wrong = (ExamParseDialog) fragments.findFragmentByTag("exam_parse");
        // A wrong answer opens the explanation with ERRER. Cancel closes only that dialog and
        // leaves the quiz open.
        assertEquals(ExamParseDialog.ERRER, wrong.getArguments().getInt("isRight"));
        waitFor(() -> shows(wrong.webView, "您的答案：B") && shows(wrong.webView, "会计核算和实施会计监督"));
        tap(wrong.btnCancle);
        assertNull(fragments.findFragmentByTag("exam_parse"));
        assertTrue(quiz.isAdded());

        // The right answer gives RIGHT. OK closes both dialogs, clears ExamDialog's static
        // INSTANCE and resumes the video. About 30 s later the position is past 260 s, with no
        // second quiz.
        page.setQTypeAndUserAnswer("{\"qType\":\"radio\",\"answer\":\"A\"}");
        idle();
        ExamParseDialog right = (ExamParseDialog) fragments.findFragmentByTag("exam_parse");
        assertEquals(ExamParseDialog.RIGHT, right.getArguments().getInt("isRight"));
        waitFor(() -> shows(right.webView, "回答正确"));
        tap(right.btnOK);
        assertNull(ReflectionHelpers.getStaticField(ExamDialog.class, "INSTANCE"));
        assertNull(fragments.findFragmentByTag("exam"));
        assertNull(fragments.findFragmentByTag("exam_parse"));
        assertEquals(AbsVideoPlayer.CURRENT_STATE_PLAYING, video.currentState);
        idle(30000);
        assertNull(fragments.findFragmentByTag("exam"));
        assertTrue(video.getCurrentPosition() > 260000);
    }

    @Test
    public void htmlCoursewareShowsItsPagesAndItsCatalogWithLearnedTime() {
        ActivityController<HtmlCwPlayerActivity> c = play("第二章 会计科目与账户", HtmlCwPlayerActivity.class);
        HtmlCwPlayerActivity player = c.get();
        pageShown(player, "会计科目是对会计要素的具体内容进行分类核算的项目。");
        assertTrue(texts(player.getWindow().getDecorView()).contains("2.1 会计科目"));
        // 90 s on the first page, followed by a pause, saves 90 s for 202-1. The catalog shows
        // this as 1 minute.
        idle(90000);
        c.pause();
        waitFor(() -> learned("202-1") == 90);
        c.resume();

        // The catalog opens a DialogFragment. Choosing 2.2 loads that page and its title.
        tap(player.findViewById(R.id.catalog));
        View dialog = fragment(player, androidx.fragment.app.DialogFragment.class).getView();
        waitForText(dialog, "已学：1分钟");
        assertTrue(texts(row(dialog, "1 2.1 会计科目")).contains("已学：1分钟"));
        tap(row(dialog, "2 2.2 会计账户"));
        pageShown(player, "账户是根据会计科目设置的");
        assertTrue(texts(player.getWindow().getDecorView()).contains("2.2 会计账户"));
    }

    @Test
    public void offlineTheCatalogComesFromTheCacheAndRecordsWaitForTheNetwork() {
        // A first run online caches the page. The network is then removed, and the test keeps the
        // wifi info to restore it later.
        ActivityController<HtmlCwPlayerActivity> online = play("第二章 会计科目与账户", HtmlCwPlayerActivity.class);
        WebView page = online.get().findViewById(R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        online.pause().stop().destroy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Offline, the same content is shown from the cache, and 61 s of study saves nothing to
        // the server.
        pageShown(play("第二章 会计科目与账户", HtmlCwPlayerActivity.class).get(), shown);
        idle(61000);
        assertEquals(0, learned("202-"));

        // Restoring the network and broadcasting the connectivity change sends the 60 s held back.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> learned("202-") == 60);
    }

    @Test
    public void flvCoursewarePlaysItsAudioAndTurnsTheSlidesAtTheCuePoints() {
        // The service is bound through the shadow, so the FLV player gets a working
        // IjkPlayerService binder.
        IjkPlayerService service = Robolectric.setupService(IjkPlayerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IjkPlayerService.class), service.onBind(null));
        ActivityController<FlvCwPlayerActivity> c = play("第三章 复式记账", FlvCwPlayerActivity.class);
        FlvCwPlayerActivity player = c.get();
        WebView slides = player.findViewById(R.id.webview);
        waitFor(() -> String.valueOf(shadowOf(slides).getLastLoadedUrl()).endsWith("/cws/content/203/203-1/p1.html"));
        assertTrue(texts(player.getWindow().getDecorView()).contains("3.1 复式记账原理"));
        // After 301 s of audio, the cue point has turned the slides to p2. Choosing 3.2 in the
        // catalog loads that item's first slide.
        idle(301000);
        assertTrue(shadowOf(slides).getLastLoadedUrl().endsWith("/cws/content/203/203-1/p2.html"));
        tap(player.findViewById(R.id.catalog));
        tap(row(fragment(player, androidx.fragment.app.DialogFragment.class).getView(), "3.2 借贷记账法"));
        waitFor(() -> shadowOf(slides).getLastLoadedUrl().endsWith("/cws/content/203/203-2/p1.html"));
        // four saves of a minute while playing, the rest when the item changes
        waitFor(() -> learned("203-1") > 240);
        c.pause().stop().destroy();
    }

    @Test
    public void otherCoursewareShowsItsWholePageAndCountsTheTimeOnIt() {
        ActivityController<OtherTypeCwPlayerActivity> c = play("第四章 课后阅读", OtherTypeCwPlayerActivity.class);
        // The web view is added after the activity is created, so the test waits until one exists.
        waitFor(() -> first(c.get().getWindow().getDecorView(), WebView.class) != null);
        WebView page = first(c.get().getWindow().getDecorView(), WebView.class);
        waitFor(() -> (server.baseUrl() + "/cws/content/204/index.html").equals(shadowOf(page).getLastLoadedUrl()));
        idle(61000);
        // 61 s gives one 60 s save. Pausing saves the remaining second, for 61.
        waitFor(() -> learned("204") == 60);
        c.pause();
        waitFor(() -> learned("204") == 61);
    }
}
