/*
 * Tests the answer detail of the Q&A screen: its replies and attachment, replying to the answer or
 * to one reply, deleting a reply, an admin's recommend and an author's delete. Each server test
 * reaches the answer through openAnswer and reads reply and answer counts from the header texts.
 * The last test builds a header-wrapped list adapter by hand, to check that row types and
 * long-press positions hold with the extra header row.
 */
package com.telnevan.gaojijiao.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.adapter.recycle.ItemViewDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import schoolserver.SchoolServer;

public class AnswerDetailsTest extends QaTest {
    private static final String RULE = "借贷记账法的记账规则是什么?", TENSE = "现在完成时和一般过去时怎么区分?";

    /**
     * Waits for the answer's text in the question and taps it. It then waits for the reply header,
     * whose text starts with 回复 ( once the answer detail shows.
     */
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
        // A reply to the answer itself is sent with reply id 4101 and no account.
        SchoolServer.Req reply = server.lastRequest("/qa/home/room/question/answer/replys/save");
        assertEquals("4101", reply.param("replyId"));
        assertNull(reply.param("replyAccountId"));
        waitShows(q, "那贷方记什么?");

        // Long-pressing another reply and confirming addresses the next reply to it. Its request
        // then carries an account id and alias that the first reply lacked.
        longPress(q, "明白了,谢谢老师!");
        confirm("确定");
        write(q, "补充一下");
        menu(q, R.id.sibmit);
        waitShows(q, "回复 ( 3 )");
        reply = server.lastRequest("/qa/home/room/question/answer/replys/save");
        assertEquals("GJ23001", reply.param("replyAccountId"));
        assertEquals("张明", reply.param("replyAccountAlias"));

        // On the student's own new reply, the long press first offers 删除 and then asks for a
        // confirm.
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
        // The recommended answer is not the student's, so the delete item stays hidden.
        assertFalse(toolbar(q).getMenu().findItem(R.id.menu_delete).isVisible());
        q.onBackPressed();
        idle(100);

        tap(q, "我觉得要看有没有时间状语。");
        waitShows(q, "回复 ( 0 )");
        menu(q, R.id.menu_delete);
        confirm("确定");
        // Deleting the student's own answer drops its text and leaves the answer count at 1.
        waitFor(() -> shows(q, "回答 ( 1 )") && !shows(q, "我觉得要看有没有时间状语。"));
    }

    @Test
    public void aListUnderAHeaderKeepsItsRowTypesAndLongPressedItems() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> inner = new CommonAdapter<String>(a, android.R.layout.simple_list_item_1) {
            protected void convert(BaseViewHolder h, String s, int p) { }
        };
        // View type -1 claims only empty strings and gives them the two-line layout, the only one
        // of the two with text2.
        inner.addItemViewDelegate(-1, new ItemViewDelegate<String>() {
            public int getItemViewLayoutId() { return android.R.layout.simple_list_item_2; }
            public boolean isForViewType(String s, int p) { return s.isEmpty(); }
            public void convert(BaseViewHolder h, String s, int p) { }
        });
        int[] pressed = {-1};
        inner.setOnItemLongClickListener((p, v, h) -> pressed[0] = p);
        HeaderAndFooterWrapperAdapter wrapper = new HeaderAndFooterWrapperAdapter(inner);
        // The header takes adapter position 0, so data item i sits at row i + 1.
        wrapper.addHeaderView(new TextView(a));
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(wrapper);
        a.setContentView(list);
        inner.setData(Arrays.asList("a", ""));
        // Row 2 holds "", the second item, so it must use the two-line layout. Row 1 holds "a",
        // and its long press must report data position 0, not row 1.
        assertNotNull(row(list, 2).findViewById(android.R.id.text2));
        row(list, 1).performLongClick();
        assertEquals(0, pressed[0]);
    }
}
