package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MessageListActivity;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MessagesTest extends AccountJobs {

    /** The list that the course list's message icon opens for the student's class. */
    private MessageListActivity messages(String clid) {
        return start(MessageListActivity.class, new Intent(loginToMain(), MessageListActivity.class).putExtra("clid", clid));
    }

    private static int rows(MessageListActivity list) {
        return list.recyclerView.getAdapter().getItemCount() - 1;
    }

    private static int dot(MessageListActivity list, int row) {
        return list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_red).getVisibility();
    }

    private static View readMenu(MessageListActivity list) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item).getActionView();
    }

    private int unread() {
        int n = 0;
        for (Object m : server.area("account").getJSONArray("messages")) {
            if ("101".equals(((JSONObject) m).getString("clid")) && !((JSONObject) m).getJSONArray("read").contains("GJ23001")) n++;
        }
        return n;
    }

    @Test
    public void openingAMessageMarksItReadAndAllCanBeMarkedRead() {
        MessageListActivity list = messages("101");
        waitFor(() -> rows(list) == 4 && readMenu(list).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.INVISIBLE, dot(list, 1));
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(View.INVISIBLE, dot(list, 0));
        Intent page = nextStarted(list);
        assertEquals("101", page.getStringExtra("clid"));
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals(server.baseUrl() + page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        waitFor(() -> unread() == 1);

        clickMenu(list.findViewById(android.R.id.content));
        tapInDialog("确定");
        waitFor(() -> readMenu(list).getVisibility() == View.GONE && unread() == 0);
        waitFor(() -> dot(list, 3) == View.INVISIBLE);
    }

    @Test
    public void messagesComeInPagesOfFifteenAndAnEmptyListSaysSo() {
        JSONArray all = server.area("account").getJSONArray("messages");
        for (int i = 0; i < 16; i++) {
            JSONObject m = (JSONObject) all.getJSONObject(3).clone();
            m.put("ID", "M" + i);
            m.put("read", new JSONArray());
            all.add(m);
        }
        MessageListActivity list = messages("101");
        waitFor(() -> rows(list) == 15);
        RecyclerView rv = list.recyclerView;
        rv.scrollToPosition(15);
        idle();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 20);
        assertEquals(2, server.lastRequest("/cnApp/MessageList.aspx").intParam("pageindex", 0));
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.swipeRefreshLayout, "mListener").onRefresh();
        waitFor(() -> rows(list) == 15 && !list.swipeRefreshLayout.isRefreshing());
        assertEquals(1, server.lastRequest("/cnApp/MessageList.aspx").intParam("pageindex", 0));

        MessageListActivity empty = start(MessageListActivity.class, new Intent(list, MessageListActivity.class).putExtra("clid", "102"));
        waitFor(() -> empty.multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_EMPTY);
        assertTrue(withText(empty.multi_status_layout, "暂无通知").isShown());
    }
}
