/*
 * Robolectric tests that drive a course's assignment and exam tabs against the test server held by
 * AppTest, then check both the screens and the records that server keeps. The helpers chain
 * together: openTab opens a course and returns the visible exam list, startExam taps a row's start
 * button, showPaper waits until the paper's WebView has HTML, and page returns the activity
 * registered as the "__ExamIns" bridge so tests can call saveAnswer and getAnswer as the page
 * script would. The course field holds the activity opened by the latest openTab, so a test must
 * call openTab before delivering a result to it. Stored outcomes are read back through attempt.
 */
package com.telnevan.gaojijiao.exam;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.activity.exam.ExamBaseActivity;
import com.telnevan.gaojijiao.activity.exam.ExamFinishedActivity;
import com.telnevan.gaojijiao.activity.exam.ExamPaperActivity;
import com.telnevan.gaojijiao.activity.exam.ExamRecordActivity;
import com.telnevan.gaojijiao.activity.exam.ExamResultActivity;
import com.telnevan.gaojijiao.adapter.ExamAdapter;
import com.telnevan.gaojijiao.adapter.BaseRecycleAdapter;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.fragment.ExamListFragment;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

/** Exams and assignments from a course's tabs: lists, start, answering, submission, records, results. */
public class ExamTest extends AppTest {
    /**
     * Set by openTab and by anExpiredTokenLogsInAgain;
     * startOpensThePaperOfANewAttemptAndTheListCountsIt delivers the paper's result code to it.
     */
    private MyClassActivity course;

    /**
     * Runs before each test so that, by default, the exam start passes the permission and overlay
     * checks; the tests about refusals undo one grant afterwards (a denied CAMERA, or overlays set
     * to false).
     */
    @Before
    public void allowExams() {
        grant(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The list on a tab (1 assignments, 2 exams) of a course of the autumn term, opened from the course tab. */
    private ExamListFragment openTab(String courseName, int tab) {
        // Only a call made while main is still null names the term; a later call in the same test
        // passes null, as when pullToRefreshReloadsOnceTheCourseWaitIsOver opens a second course.
        course = openCourse(main == null ? "2023年秋季" : null, courseName);
        course.tab.getTabAt(tab).select();
        idle();
        // Several lists can be attached at once, one per tab, so only the fragment whose
        // user-visible hint is true belongs to the tab just selected.
        for (Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamListFragment && f.getUserVisibleHint()) return (ExamListFragment) f;
        }
        // Reached when the selected tab holds no exam list, so a wrong tab index fails the test
        // here rather than with a null later.
        throw new AssertionError("no exam list on tab " + tab);
    }

    private static View examRow(ExamListFragment list, String examName) {
        return row(list.getView(), examName);
    }

    /**
     * The paper renders its questions into this WebView through loadDataWithBaseURL, which is why
     * shown reads the last data load and not a URL.
     */
    private static ShadowWebView question(Activity paper) {
        return shadowOf((WebView) paper.findViewById(R.id.wv_examContent));
    }

    private static String shown(Activity paper) {
        return question(paper).getLastLoadDataWithBaseURL().data;
    }

    private static <T extends Activity> T showPaper(Class<T> cls, Intent intent) {
        T paper = start(cls, intent);
        // Waits for the first data load; until then getLastLoadDataWithBaseURL is null and shown
        // would throw.
        waitFor(() -> question(paper).getLastLoadDataWithBaseURL() != null);
        return paper;
    }

    /** Taps the start button of an exam on its course's exam tab. */
    private void startExam(String courseName, String examName) {
        tap(examRow(openTab(courseName, 2), examName).findViewById(R.id.button_start_exam));
    }

    /** The final exam of 会计学原理 started from the course tab: its paper showing the first question. */
    private ExamPaperActivity openPaper() {
        startExam("会计学原理", "会计学原理 期末考试");
        return showPaper(ExamPaperActivity.class, started(ExamPaperActivity.class));
    }

    /** A horizontal swipe over the question: to the right for the previous one, to the left for the next. */
    private static void swipe(Activity paper, float dx) {
        // A down event at (300, 300) and an up event 10 ms later shifted by dx, with no move
        // events in between; for example, dx = 300 goes back one question, as
        // answersAreSavedAsGivenAndTheSubmissionIsScored shows.
        View question = paper.findViewById(R.id.wv_examContent);
        question.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        question.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
        // Lets the question load that the swipe starts run before the caller reads shown.
        idle();
    }

    private static ExamPaperActivity page(ExamPaperActivity paper) {
        // The paper registers itself as the JavaScript interface, so casting it back gives the
        // same methods the page script calls.
        return (ExamPaperActivity) question(paper).getJavascriptInterface("__ExamIns");
    }

    private JSONObject attempt(String userExamId) {
        // Looks the attempt up in the server's "exam" area by its userExamId, such as "501-4" for
        // the new attempt on the accounting final.
        return record("exam", "attempts", "userExamId", userExamId);
    }

    private static View answerCard(ExamPaperActivity paper) {
        // Tapping the menu item opens the answer card as a popup window, so its content is taken
        // from the application's latest popup.
        tap(paper.findViewById(R.id.menu_item));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Submits through the answer card and its confirmation; returns the submitted screen as the paper starts it. */
    private static ExamFinishedActivity submit(ExamPaperActivity paper) {
        tap(answerCard(paper).findViewById(R.id.button_submit_exam));
        // The card's submit button only opens a confirmation; the paper is submitted once "交卷" is
        // tapped.
        tapInDialog("交卷");
        // started yields the intent the paper fired, and start builds the finished screen from it,
        // so the score is loaded as it would be on a device.
        return start(ExamFinishedActivity.class, started(ExamFinishedActivity.class));
    }

    private static String score(ExamFinishedActivity finished) {
        // The score arrives asynchronously, so the text is empty until the reply comes.
        waitFor(() -> text(finished, R.id.tv_exam_finished).length() > 0);
        return text(finished, R.id.tv_exam_finished);
    }

    @Test
    public void listShowsEachExamWithItsStateAndButtons() {
        ExamListFragment list = openTab("大学英语", 2);
        View final_ = examRow(list, "大学英语 期末考试");
        // This count drops after an attempt is started (from "2" to "1" in
        // startOpensThePaperOfANewAttemptAndTheListCountsIt), so "0" goes with the disabled start
        // button.
        assertEquals("1", text(final_, R.id.text_view_has_exam_count));
        assertTrue(final_.findViewById(R.id.button_start_exam).isEnabled());
        View unit = examRow(list, "大学英语 单元测验");
        assertEquals("0", text(unit, R.id.text_view_has_exam_count));
        assertFalse(unit.findViewById(R.id.button_start_exam).isEnabled());
        assertEquals(View.VISIBLE, unit.findViewById(R.id.button_exam_error).getVisibility());
        View oral = examRow(list, "大学英语 口语测试");
        assertTrue(text(oral, R.id.text).startsWith("考试尚未开放"));
        tap(oral.findViewById(R.id.button_start_exam));
        // Tapping start on an exam that is not yet open toasts the same message the row shows.
        assertEquals(text(oral, R.id.text), lastToast());
        tap(oral.findViewById(R.id.button_exam_record));
        assertEquals("考试未开始，暂无记录", lastToast());
        assertEquals("2024-01-05至2024-01-15", text(list.getView(), R.id.text));
        // The exam tab asks the list endpoint for ksType 3.
        assertEquals("3", server.lastRequest("/cnAPP/ExamListNew.aspx").param("ksType"));
    }

    private static void pull(ExamListFragment list) {
        // Robolectric does not perform the swipe gesture, so the layout's private refresh listener
        // is taken by reflection and called, which takes the same path as a user's pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getView().findViewById(R.id.swipeLayout), "mListener").onRefresh();
        idle();
    }

    @Test
    public void pullToRefreshReloadsOnceTheCourseWaitIsOver() {
        // A CountDown of 30 on course 1002 makes a pull on its list fail with the "too frequent"
        // toast.
        record("course", "courses", "id", "1002").put("CountDown", 30);
        ExamListFragment english = openTab("大学英语", 2);
        examRow(english, "大学英语 期末考试");
        pull(english);
        assertEquals("刷新太频繁，请稍后再试！", lastToast());
        ExamListFragment accounting = openTab("会计学原理", 2);
        examRow(accounting, "会计学原理 期末考试");
        // The exam is renamed on the server only after the first list has loaded, so the new name
        // can appear only through a refresh.
        server.area("exam").getJSONArray("exams").getJSONObject(0).put("examName", "会计学原理 期末考试(改)");
        // The pull is repeated until it gets through, so the test passes whatever wait the
        // accounting course carries.
        waitFor(() -> {
            pull(accounting);
            return texts(accounting.getView()).contains("会计学原理 期末考试(改)");
        });
    }

    @Test
    public void anAssignmentFromAnotherSourceAsksForThePc() {
        // With jobCodeSource "MOOC", the assignments tab shows the PC-only message and no list
        // request is ever sent.
        record("course", "courses", "id", "1001").put("jobCodeSource", "MOOC");
        ExamListFragment list = openTab("会计学原理", 1);
        assertEquals("本课程的作业不支持手机端，请学员登录PC端完成。", text(list.getView(), R.id.multi_status_layout_text_view_empty));
        assertNull(server.lastRequest("/cnAPP/ExamListNew.aspx"));
    }

    @Test
    public void anExpiredTokenLogsInAgain() {
        course = openCourse("2023年秋季", "会计学原理");
        // The token is spoiled after the course opens but before the exam tab is selected, so the
        // tab's list request is the first to carry it and the app returns to login.
        GaoJiJaoSharedPreferences.saveValue("token", "expired");
        course.tab.getTabAt(2).select();
        assertEquals("登录已过期,请重新登录", started(LoginActivity.class).getStringExtra("message_key"));
    }

    @Test
    public void startOpensThePaperOfANewAttemptAndTheListCountsIt() {
        ExamListFragment list = openTab("会计学原理", 2);
        assertEquals("2", text(examRow(list, "会计学原理 期末考试"), R.id.text_view_has_exam_count));
        tap(examRow(list, "会计学原理 期末考试").findViewById(R.id.button_start_exam));
        Intent paper = started(ExamPaperActivity.class);
        assertEquals("会计学原理 期末考试", paper.getStringExtra("examName"));
        assertTrue(paper.getBooleanExtra("start", false));
        assertEquals("3", paper.getStringExtra("faceType"));
        // The paper URL ends in the new attempt's id, and the server has stored that attempt under
        // the logged-in student.
        assertEquals(server.baseUrl() + "/exam-admin/student/exam/paper/json/501-4", paper.getStringExtra("url"));
        assertEquals("GJ23001", attempt("501-4").getString("username"));
        // The refresh result code makes the course reload the list, which then shows the lowered
        // count.
        shadowOf(course).receiveResult(paper, ExamBaseActivity.RESULT_CODE_REFRESH_EXAM, null);
        waitFor(() -> "1".equals(text(examRow(list, "会计学原理 期末考试"), R.id.text_view_has_exam_count)));
    }

    @Test
    public void theFaceGateOpensFirstWhenTheExamAsksForIt() {
        startExam("大学英语", "大学英语 期末考试");
        // The English final asks for a face check, so the gate opens and the status-flag request
        // that begins an attempt is never sent.
        waitFor(AppTest::faceGateOpen);
        assertNull(server.lastRequest("/cnAPP/ExamStatusFlagNew.aspx"));
    }

    @Test
    public void withoutPermissionsTheExamDoesNotStart() {
        // Overrides the grant from allowExams, so the runtime request that follows can be answered
        // with a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        startExam("会计学原理", "会计学原理 期末考试");
        answerPermission(CAMERA, false);
        assertEquals("请打开相机、存储、录音权限后再试！", lastToast());
        assertNull(server.lastRequest("/cnAPP/ExamStatusFlagNew.aspx"));
    }

    @Test
    public void withoutTheOverlayPermissionTheExamAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        startExam("会计学原理", "会计学原理 期末考试");
        tapInDialog("去打开");
        // Any started intent is taken; its data is the package URI that the overlay settings
        // screen receives.
        assertEquals("package:com.telnevan.gaojijiao", started(null).getDataString());
        assertNull(server.lastRequest("/cnAPP/ExamStatusFlagNew.aspx"));
    }

    @Test
    public void theServersRefusalShowsInsteadOfThePaper() {
        View row = examRow(openTab("会计学原理", 2), "会计学原理 期末考试");
        // The limit is lowered after the row has loaded, so the app still tries to start and it is
        // the server that refuses.
        server.area("exam").getJSONArray("exams").getJSONObject(0).put("maxTimes", 0);
        tap(row.findViewById(R.id.button_start_exam));
        waitFor(() -> "考试次数已用完".equals(lastToast()));
        // The attempt count stays at the three stored attempts, so the refused start created none.
        assertEquals(3, server.area("exam").getJSONArray("attempts").size());
    }

    @Test
    public void answersAreSavedAsGivenAndTheSubmissionIsScored() {
        ExamPaperActivity paper = openPaper();
        assertTrue(shown(paper).contains("<b>一、单项选择题</b>"));
        assertTrue(shown(paper).contains("会计的基本职能是"));
        // The clock may already have ticked, so both 30:00 and any 29:xx are accepted.
        assertTrue(((Toolbar) paper.findViewById(R.id.toolbar)).getSubtitle().toString().matches("剩余时间 (30:00|29:[0-5]\\d)"));
        page(paper).saveAnswer("70001", "A");
        // A multiple choice is stored in the order given, "C,A,B", and is not sorted.
        page(paper).saveAnswer("70003", "C,A,B");
        page(paper).saveAnswer("70011", "B");
        // The saves reach the server asynchronously, so the test waits until all three answers are
        // stored.
        waitFor(() -> attempt("501-4").getJSONObject("answers").size() == 3);
        assertEquals("C,A,B", page(paper).getAnswer("70003"));
        click(paper, R.id.img_content_next);
        assertTrue(shown(paper).contains("资产负债表"));
        swipe(paper, 300);
        assertTrue(shown(paper).contains("会计的基本职能是"));
        swipe(paper, 300);
        // A second swipe back from the first question does not move; it shows a toast instead.
        assertEquals("已经是第一道题目", lastToast());
        // withText finds the text of cell "1." and its grandparent is the card's GridView; only
        // the answered first question is drawn with white text.
        ListAdapter card = ((GridView) withText(answerCard(paper), "1.").getParent().getParent()).getAdapter();
        assertEquals(Color.WHITE, ((TextView) card.getView(0, null, null).findViewById(R.id.tv_question_item)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) card.getView(1, null, null).findViewById(R.id.tv_question_item)).getCurrentTextColor());
        // The "(1)" entry jumps to the composite question, whose sub-question is shown in a second
        // WebView with its own "1/2" bar.
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "(1)"));
        assertTrue(shown(paper).contains("某企业本月购入原材料"));
        assertTrue(shadowOf((WebView) paper.findViewById(R.id.wv_subContent)).getLastLoadDataWithBaseURL().data.contains("该业务应借记"));
        assertTrue(text(paper, R.id.tv_subBar).startsWith("查看小题1/2"));
        ExamFinishedActivity finished = submit(paper);
        assertEquals("交卷成功", ((Toolbar) finished.findViewById(R.id.toolbar)).getTitle().toString());
        // The screen and the server's record both show the score of 30.
        assertEquals("30", score(finished));
        assertEquals(30, attempt("501-4").getIntValue("score"));
    }

    @Test
    public void onlyTheServersOwnPagesOpenInThePaperAndAnErrorAnswerIsNotCached() {
        ExamPaperActivity paper = openPaper();
        WebView web = paper.findViewById(R.id.wv_examContent);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL outside the server is not loaded in the paper, while one under the server's base
        // URL is.
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html");
        assertNotEquals("https://elsewhere.example/page.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "/exam-admin/help.html");
        assertEquals(server.baseUrl() + "/exam-admin/help.html", shadowOf(web).getLastLoadedUrl());
        // For a missing static file the client returns no response of its own, so the error answer
        // is not served from a cache.
        assertNull(client.shouldInterceptRequest(web, server.baseUrl() + "/exam-admin/statics/gone.png"));
    }

    @Test
    public void aCheckReplyThatIsNoJsonClosesTheLoadingDialog() {
        ExamListFragment list = openTab("会计学原理", 2);
        View row = examRow(list, "会计学原理 期末考试");
        // The adapter is private, so it is read by reflection; each exam's study URL is pointed at
        // an HTML page so that the status check gets a reply that is not JSON.
        for (NewExam e : ReflectionHelpers.<ExamAdapter>getField(list, "mAdapter").getDatas()) {
            e.setStu_study(e.getStu_study().replace("/cnAPP/ExamStatusFlagNew.aspx", "/exam-admin/student/exam/paper/html/502-1.html"));
        }
        tap(row.findViewById(R.id.button_start_exam));
        waitFor(() -> "返回数据解析异常".equals(lastToast()));
        // The parse failure must still dismiss the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTimeRunningOutSubmitsThePaper() {
        ExamPaperActivity paper = openPaper();
        page(paper).saveAnswer("70002", "B");
        // Idles 31 minutes, past the 30:00 limit shown in the toolbar, so the timer fires and the
        // paper submits itself.
        idle(31 * 60000);
        assertEquals("考试时间到，自动交卷", lastToast());
        started(ExamFinishedActivity.class);
        assertTrue(attempt("501-4").getBooleanValue("submitted"));
    }

    @Test
    public void aForceSubmitEventSubmitsThePaper() {
        ExamPaperActivity paper = openPaper();
        // The event is posted on the app's RxBus; the paper submits, starts the finished screen
        // and closes.
        RxBus.getDefault().post(new ForceSubmitEvent());
        started(ExamFinishedActivity.class);
        assertTrue(attempt("501-4").getBooleanValue("submitted"));
        assertTrue(paper.isFinishing());
    }

    @Test
    public void aNetworkErrorClosesThePaper() {
        ExamPaperActivity paper = openPaper();
        // The paper closes on a network error event that names the failing fragment.
        RxBus.getDefault().post(new NetworkErrorEvent(new IOException("timeout"), "QuestionAnswerListFragment"));
        assertTrue(paper.isFinishing());
    }

    @Test
    public void anAnswerTheServerRefusesShowsItsMessage() {
        ExamPaperActivity paper = openPaper();
        // The attempt is marked submitted only after the paper is open, so the next save gets the
        // server's refusal, which appears as a toast.
        attempt("501-4").put("submitted", true);
        page(paper).saveAnswer("70001", "B");
        waitFor(() -> "试卷已提交，不能再作答".equals(lastToast()));
    }

    private ExamRecordActivity openRecords() {
        // Records are reached from the assignments tab (tab 1), through the first assignment's
        // record button.
        tap(examRow(openTab("会计学原理", 1), "会计学原理 第一次作业").findViewById(R.id.button_exam_record));
        return start(ExamRecordActivity.class, started(ExamRecordActivity.class));
    }

    private static View recordRow(ExamRecordActivity records, String title) {
        return row(records.getWindow().getDecorView(), title);
    }

    @Test
    public void recordsListTheAttemptsAndAnUnfinishedOneContinues() {
        ExamRecordActivity records = openRecords();
        // The first attempt is finished and scored 50; the second is unfinished, so its score is
        // hidden and only it can be continued.
        View first = recordRow(records, "第1次考试"), second = recordRow(records, "第2次考试");
        assertEquals("得分：50", text(first, R.id.text_view_exam_score));
        assertEquals(View.GONE, second.findViewById(R.id.text_view_exam_score).getVisibility());
        tap(first.findViewById(R.id.button_continue_exam));
        assertEquals("您不能继续考试!", lastToast());
        tap(second.findViewById(R.id.button_continue_exam));
        ExamPaperActivity paper = showPaper(ExamPaperActivity.class, started(ExamPaperActivity.class));
        // Continuing restores the answer saved earlier for 70101, and the new save brings the
        // attempt to two answers.
        assertEquals("C", page(paper).getAnswer("70101"));
        page(paper).saveAnswer("70103", "以实际发生的交易为依据");
        waitFor(() -> attempt("502-2").getJSONObject("answers").size() == 2);
        // A written answer cannot be marked automatically, so the finished screen shows that
        // marking is pending instead of a score.
        assertEquals("待批改", score(submit(paper)));
    }

    @Test
    public void theResultShowsEachAnswerBesideTheRightOne() {
        tap(recordRow(openRecords(), "第1次考试").findViewById(R.id.button_result_exam));
        ExamResultActivity result = showPaper(ExamResultActivity.class, started(ExamResultActivity.class));
        assertTrue(shown(result).contains("会计核算的基本前提不包括"));
        ExamResultActivity page = (ExamResultActivity) question(result).getJavascriptInterface("__ExamIns");
        // The right answers load after the page does, so the test waits until one is present.
        waitFor(() -> !page.getRightAnswer("70102").isEmpty());
        assertEquals("B", page.getAnswer("70102"));
        assertEquals("A", page.getRightAnswer("70102"));
        // 70102 was answered B against the right answer A, so isRight is false.
        assertFalse(page.isRight("70102"));
        assertTrue(page.isRight("70101"));
    }

    @Test
    public void theWrongAnswerButtonOpensTheReviewPage() {
        tap(examRow(openTab("会计学原理", 1), "会计学原理 第一次作业").findViewById(R.id.button_exam_error));
        Intent review = started(WebViewActivity.class);
        assertEquals("错题复习", review.getStringExtra("title"));
        WebViewActivity page = start(WebViewActivity.class, review);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The review page loads the server's review address for exam 502 with the token appended.
        assertTrue(url.startsWith(server.baseUrl() + "/cnAPP/ExamErrorReview.aspx?examId=502&token="));
    }

    @Test
    public void aRecycledAnswerCardCellShowsAnUnansweredQuestionPlain() {
        ExamPaperActivity paper = openPaper();
        page(paper).saveAnswer("70001", "A");
        waitFor(() -> attempt("501-4").getJSONObject("answers").size() == 1);
        ListAdapter card = ((GridView) withText(answerCard(paper), "1.").getParent().getParent()).getAdapter();
        // Cell 0 is answered, so it has white text and a background; passing it as the recycled
        // view for cell 1 checks that binding an unanswered question resets both.
        TextView cell = card.getView(1, card.getView(0, null, null), null).findViewById(R.id.tv_question_item);
        assertNotEquals(Color.WHITE, cell.getCurrentTextColor());
        assertNull(cell.getBackground());
    }

    @Test
    public void aListWithAHeaderShowsRowsWhereTheyAreAddedOrRemoved() {
        // The adapter is tested alone, in a bare activity with no server.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int item = android.R.layout.simple_list_item_1, text = android.R.id.text1;
        BaseRecycleAdapter<String> adapter = new BaseRecycleAdapter<String>(a, item, item, -1, -1, -1) {
            protected void bindHeaderViewHolder(BaseViewHolder h) { h.setText(text, "头"); }
            protected void bindFootViewHolder(BaseViewHolder h) { }
            protected void bindViewHolder(BaseViewHolder h, String s, int p) { h.setText(text, s); }
        };
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // Without an item animator, insertions and removals show at once, so rows read the final
        // order.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        a.setContentView(list);
        adapter.setDatas(Arrays.asList("a", "b"));
        // The first read lays the list out; the header is adapter position 0 and the items come
        // after it.
        rows(list);
        // Index 1 counts items only: "c" goes after "a", which is adapter position 2 because the
        // header comes first.
        adapter.addItem("c", 1);
        assertEquals(Arrays.asList("头", "a", "c", "b"), rows(list));
        adapter.addItems(Arrays.asList("d", "e"), 1);
        assertEquals(Arrays.asList("头", "a", "d", "e", "c", "b"), rows(list));
        // Index 4 counts items only, so in a, d, e, c, b it removes "b", the last row.
        adapter.removeItem(4);
        assertEquals(Arrays.asList("头", "a", "d", "e", "c"), rows(list));
    }
}
