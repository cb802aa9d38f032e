/*
 * Tests the message list opened from the course tab's icon for the chosen class, through the app
 * and the school server together. unread counts, on the server's own data, the messages of class
 * 101 that student GJ23001 has not read. A test can therefore check that a tap or the mark-all
 * button reached the server, not only the screen. The second test grows the server's list before
 * login to force paging, then switches class to reach an empty list.
 */
package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MessageListActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MessagesTest extends AppTest {

    /** The list that the course tab's message icon opens for the class chosen there. */
    private static MessageListActivity messages(View courses) {
        // Taps the course tab's icon and starts the screen from the intent the app sent.
        tap(courses.findViewById(R.id.menu_item));
        return start(MessageListActivity.class, started(MessageListActivity.class));
    }

    private static int rows(MessageListActivity list) {
        // The adapter holds one item more than the messages, so a first page of 15 shows as 15
        // here.
        return list.recyclerView.getAdapter().getItemCount() - 1;
    }

    private static int dot(MessageListActivity list, int row) {
        return row(list.recyclerView, row).findViewById(R.id.text_red).getVisibility();
    }

    private int unread() {
        // Reads the server's records rather than the screen, so a pass proves the read state was
        // sent.
        int n = 0;
        for (Object m : server.area("account").getJSONArray("messages")) {
            if ("101".equals(((JSONObject) m).getString("clid")) && !((JSONObject) m).getJSONArray("read").contains("GJ23001")) n++;
        }
        return n;
    }

    @Test
    public void openingAMessageMarksItReadAndAllCanBeMarkedRead() {
        MessageListActivity list = messages(courseList());
        View read = list.findViewById(R.id.menu_item);
        // The fixture gives 4 messages for class 101; the mark-all button appears once the list
        // has loaded.
        waitFor(() -> rows(list) == 4 && read.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.INVISIBLE, dot(list, 1));
        // The first row starts unread and the second already read; tapping the first hides its dot
        // at once, then opens its page.
        tap(row(list.recyclerView, 0));
        assertEquals(View.INVISIBLE, dot(list, 0));
        Intent page = nextStarted(list);
        assertEquals("101", page.getStringExtra("clid"));
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals(server.baseUrl() + page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening one message leaves 1 unread of the fixture's messages on the server.
        waitFor(() -> unread() == 1);

        tap(read);
        // Marking all goes through a confirmation dialog; after it the button hides and the last
        // row loses its dot.
        tapInDialog("确定");
        waitFor(() -> read.getVisibility() == View.GONE && unread() == 0);
        waitFor(() -> dot(list, 3) == View.INVISIBLE);
    }

    @Test
    public void messagesComeInPagesOfFifteenAndAnEmptyListSaysSo() {
        JSONArray all = server.area("account").getJSONArray("messages");
        // Sixteen unread copies of the fourth message, each with a new ID, give more messages than
        // one page holds.
        for (int i = 0; i < 16; i++) {
            JSONObject m = (JSONObject) all.getJSONObject(3).clone();
            m.put("ID", "M" + i);
            m.put("read", new JSONArray());
            all.add(m);
        }
        View courses = courseList();
        MessageListActivity list = messages(courses);
        waitFor(() -> rows(list) == 15);
        RecyclerView rv = list.recyclerView;
        rv.scrollToPosition(15);
        idle();
        // Scrolled to the end and idle, the list asks for the next page: 20 rows, with pageindex 2
        // sent.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 20);
        assertEquals(2, server.lastRequest("/cnApp/MessageList.aspx").intParam("pageindex", 0));
        // A refresh starts over from page 1, leaving 15 rows.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.swipeRefreshLayout, "mListener").onRefresh();
        waitFor(() -> rows(list) == 15 && !list.swipeRefreshLayout.isRefreshing());
        assertEquals(1, server.lastRequest("/cnApp/MessageList.aspx").intParam("pageindex", 0));

        tap(courses.findViewById(R.id.toolbar_title));
        // Picking the other class in the course tab makes the icon open class 102's list, which
        // has no messages.
        pick("2021级工商管理(专科)");
        MessageListActivity empty = messages(courses);
        assertEquals("102", empty.getIntent().getStringExtra("clid"));
        waitFor(() -> empty.multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_EMPTY);
        assertTrue(withText(empty.multi_status_layout, "暂无通知").isShown());
        // One new message for class 102, followed by a refresh, turns the empty status into one
        // row of content.
        JSONObject fresh = (JSONObject) all.getJSONObject(3).clone();
        fresh.put("clid", "102");
        fresh.put("read", new JSONArray());
        all.add(fresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(empty.swipeRefreshLayout, "mListener").onRefresh();
        waitFor(() -> rows(empty) == 1 && empty.multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_CONTENT);
    }
}
