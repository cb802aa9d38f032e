/*
 * Tests the Q&A question detail reached from a course's Q&A tab, against the test server's Q&A
 * data. The tests cover what the detail shows, paging of answers, voting, answering through the
 * answer form with pictures, and follow-up questions. They also cover an admin's classic remark,
 * deleting a question, and refusal for a room not entered. Forms start from the intent the detail
 * starts, and their result is handed back with returnResult, so the detail updates its counts.
 */
package com.telnevan.gaojijiao.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.AddQuestionActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionDetailTest extends QaTest {
    private static final String VOTE = "期末复习课安排在哪天更合适?", RULE = "借贷记账法的记账规则是什么?",
            TENSE = "现在完成时和一般过去时怎么区分?";

    @Test
    public void detailShowsTheQuestionItsAttachmentRemarkAnswersAndFollowUps() {
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, RULE);
        waitShows(q, "有借必有贷");
        assertTrue(shows(q, "教材第三章讲到记账规则"));
        assertTrue(shows(q, "点评：记账规则的典型问题（王老师）"));
        assertTrue(shows(q, "回答 ( 1 )"));
        tap(q, "记账规则.txt");
        // The download toast is matched by its start, so text after 下载成功 does not matter.
        waitFor(() -> String.valueOf(lastToast()).startsWith("下载成功"));
        tap(q, "追问 ( 1 )");
        waitShows(q, "那复合分录也适用这个规则吗?");
    }

    /** Scrolls the detail to its end, as a user asking for more answers. */
    private static void scrollToEnd(QuestionAnswerActivity q) {
        NestedScrollView scroll = (NestedScrollView) view(q, R.id.scroll_view_question_view);
        texts(scroll);
        // A scrollTo to the current position reports no change, so going to the top first makes
        // the move to the end a real scroll on every call. The value 1 << 20 (1048576) lies past
        // any content height and is clamped to the end.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1 << 20);
        idle(100);
    }

    @Test
    public void aPageOfAnswersThatFailedComesOnTheNextLoad() {
        // This question starts with no answers, so 答案1 to 答案51 fill indices 0 to 50, with ids 4501
        // to 4551.
        JSONArray answers = record("qa", "questions", "id", "4002").getJSONArray("answers");
        for (int i = 1; i <= 51; i++) {
            answers.add(JSON.parseObject("{\"id\":\"" + (4500 + i) + "\",\"content\":\"答案" + i + "\",\"creatorId\":\"GJ23001\","
                    + "\"answerType\":3,\"createTime\":\"2024-03-02 09:00:00\",\"attachFileList\":\"\",\"stuFile\":\"\"}"));
        }
        // the 51st, alone on the second page, has no replies: the server fails that page until it has
        for (int i = 0; i < 50; i++) answers.getJSONObject(i).put("replies", new JSONArray());
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, "固定资产折旧有哪些方法?");
        // 答案50 ends the first page, so seeing it means that page has loaded.
        waitShows(q, "答案50");
        scrollToEnd(q);
        waitFor(() -> "加载失败，请稍后重试".equals(lastToast()));
        // Giving the 51st answer its replies lets the server send the second page. The second
        // scroll must ask for that page again rather than skip it.
        answers.getJSONObject(50).put("replies", new JSONArray());
        scrollToEnd(q);
        waitShows(q, "答案51");
    }

    @Test
    public void voteIsCountedAndShowsResultsAndVoters() {
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, VOTE);
        waitShows(q, "周日下午");
        click(q, R.id.button_answer);
        assertEquals("请选择投票选项", lastToast());
        tap(q, "周日下午");
        click(q, R.id.button_answer);
        // For the chosen option, "1票  50%" means one vote out of two on record.
        waitShows(q, "周日下午    1票  50%");
        assertEquals("4302", server.lastRequest("/qa/home/room/question/answer/vote/4003").param("_choices"));
        // After voting the answer button is gone, and each option's row shows its count; tapping
        // another option's row opens a dialog listing its voters.
        assertNull(view(q, R.id.button_answer));
        tap(q, "周六上午    1票  50%");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(dialog(), "李华") != null);
    }

    /** Answers through the answer button's form with the first pictures of the Pictures folder. */
    private static void answer(QuestionAnswerActivity q, String text, int pictures) {
        click(q, R.id.button_answer);
        Intent answer = nextStarted(q);
        AddQuestionActivity form = start(AddQuestionActivity.class, answer);
        assertTrue(shows(form, "我来回答"));
        write(form, text);
        attachPictures(form, pictures);
        menu(form, R.id.sibmit);
        waitFor(form::isFinishing);
        returnResult(q, answer, form);
    }

    @Test
    public void answerWithAPictureShowsUnderTheQuestion() throws Exception {
        picture("depreciation.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2});
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, "固定资产折旧有哪些方法?");
        waitShows(q, "回答 ( 0 )");
        answer(q, "年限平均法、工作量法和加速折旧法。", 1);
        // With one picture, the file path goes out as stuFile.
        assertTrue(server.lastRequest("/qa/home/room/question/answer/save").param("stuFile").endsWith("/depreciation.jpg"));
        waitShows(q, "年限平均法、工作量法和加速折旧法。");
        waitShows(q, "回答 ( 1 )");
    }

    @Test
    public void roomAdminAnswersWithSeveralPictures() throws Exception {
        picture("perfect.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        picture("past.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        QuestionAnswerActivity q = openQuestion("大学英语", TENSE, TENSE);
        waitShows(q, "回答 ( 2 )");
        answer(q, "看时间状语和对现在的影响。", 2);
        // Two pictures arrive as two attachFileList values, and the answer count goes from 2 to 3.
        assertEquals(2, server.lastRequest("/qa/home/room/question/answer/save").params.get("attachFileList").size());
        waitShows(q, "回答 ( 3 )");
    }

    @Test
    public void followUpGoesWithItsParentAndIsCounted() {
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, RULE);
        waitShows(q, "追问 ( 1 )");
        click(q, R.id.button_add);
        Intent add = nextStarted(q);
        AddQuestionActivity form = start(AddQuestionActivity.class, add);
        waitShows(form, RULE);
        assertTrue(shows(form, "原问题描述"));
        write(form, "结账时也要借贷相等吗?");
        menu(form, R.id.sibmit);
        waitFor(form::isFinishing);
        // The follow-up's save carries the parent question's id, 4001, as _pid.
        assertEquals("4001", server.lastRequest("/qa/home/room/question/new/save").param("_pid"));
        // Handing the form's result back raises the detail's 追问 count from 1 to 2.
        returnResult(q, add, form);
        waitShows(q, "追问 ( 2 )");
    }

    @Test
    public void roomAdminMarksAQuestionClassicWithARemark() {
        QuestionAnswerActivity q = openQuestion("大学英语", TENSE, TENSE);
        waitShows(q, "回答 ( 2 )");
        menu(q, R.id.menu_recommend);
        write(q, "时态辨析的典型问题");
        menu(q, R.id.sibmit);
        // The remark shows with the remarker's name, and the fifth question on the server is
        // marked classic.
        waitShows(q, "点评：时态辨析的典型问题（张明）");
        assertTrue(server.area("qa").getJSONArray("questions").getJSONObject(4).getBooleanValue("isClassic"));
    }

    @Test
    public void askerDeletesTheQuestionAndTheListDropsIt() {
        QuestionAnswerActivity q = openQuestion("会计学原理", VOTE, RULE);
        menu(q, R.id.menu_delete);
        confirm("确定");
        waitFor(q::isFinishing);
        // The detail finishes with is_delete in its result. Returning that result to the course
        // screen, under the intent that opened the detail, makes the list drop the question.
        assertTrue(shadowOf(q).getResultIntent().getBooleanExtra("is_delete", false));
        returnResult(course, opened, q);
        waitFor(() -> shows(course, VOTE) && !shows(course, RULE));
    }

    @Test
    public void aRoomNotEnteredRefusesItsQuestions() {
        openRoom("会计学原理", VOTE);
        // Question 4005 is opened straight by its id with qa_type 1 rather than from a row, and
        // the detail refuses it with the no-permission toast.
        start(QuestionAnswerActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)
                .putExtra("questionId", "4005").putExtra("qa_type", 1));
        waitFor(() -> ShadowToast.showedToast("暂无权限进入答疑室"));
    }
}
