package com.telnevan.gaojijiao.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;

import org.junit.Test;

import schoolserver.SchoolServer;

public class AnswerDetailsTest extends QaTest {
    private static final String RULE = "借贷记账法的记账规则是什么?", TENSE = "现在完成时和一般过去时怎么区分?";

    private QuestionAnswerActivity openAnswer(String courseId, String firstTitle, String question, String answer) {
        QuestionAnswerActivity q = openQuestion(courseId, firstTitle, question);
        waitShows(q, answer);
        tap(q, answer);
        waitShows(q, "回复 ( ");
        return q;
    }

    private static void longPress(QuestionAnswerActivity q, String text) {
        waitShows(q, text);
        View row = find(q.getWindow().getDecorView(), text);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        idle(100);
    }

    @Test
    public void answerDetailsShowRepliesAttachmentsAndRepliesAreSavedAndDeleted() {
        QuestionAnswerActivity q = openAnswer("会计学原理", "期末复习课安排在哪天更合适?", RULE, "有借必有贷");
        waitShows(q, "张明 @ 王老师");
        assertTrue(shows(q, "回复 ( 1 )"));
        tap(q, "分录示例.txt");
        waitFor(() -> "下载成功".equals(lastToast()));

        menu(q, R.id.menu_edit);
        write(q, "那贷方记什么?");
        menu(q, R.id.sibmit);
        waitShows(q, "回复 ( 2 )");
        SchoolServer.Req reply = server.lastRequest("/qa/home/room/question/answer/replys/save");
        assertEquals("4101", reply.param("replyId"));
        assertNull(reply.param("replyAccountId"));
        waitShows(q, "那贷方记什么?");

        longPress(q, "明白了,谢谢老师!");
        confirm("确定");
        write(q, "补充一下");
        menu(q, R.id.sibmit);
        waitShows(q, "回复 ( 3 )");
        reply = server.lastRequest("/qa/home/room/question/answer/replys/save");
        assertEquals("GJ23001", reply.param("replyAccountId"));
        assertEquals("张明", reply.param("replyAccountAlias"));

        longPress(q, "那贷方记什么?");
        confirm("删除");
        confirm("确定");
        waitFor(() -> shows(q, "回复 ( 2 )") && !shows(q, "那贷方记什么?"));
    }

    @Test
    public void adminRecommendsAnAnswerAndTheAuthorDeletesTheirOwn() {
        QuestionAnswerActivity q = openAnswer("大学英语", TENSE, TENSE, "现在完成时强调对现在的影响");
        menu(q, R.id.menu_recommend);
        waitFor(() -> "推荐成功".equals(lastToast()));
        assertFalse(toolbar(q).getMenu().findItem(R.id.menu_delete).isVisible());
        q.onBackPressed();
        idle(100);

        tap(q, "我觉得要看有没有时间状语。");
        waitShows(q, "回复 ( 0 )");
        menu(q, R.id.menu_delete);
        confirm("确定");
        waitFor(() -> shows(q, "回答 ( 1 )") && !shows(q, "我觉得要看有没有时间状语。"));
    }
}
