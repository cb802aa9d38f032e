package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.utils.RxBus;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Steps shared by the study and retake tests: the main screen with its class, lists' rows as text. */
public abstract class StudyTest extends AppTest {

    /** A new event bus per test: screens of earlier tests stay subscribed to the old one. */
    @Before
    public void newBus() throws Exception {
        Field bus = RxBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs in and waits for the class that the course tab loads and the main screen keeps. */
    protected MainActivity mainWithClass() {
        // The class list of the course area, until its endpoints are in this tree (theirs then come first).
        server.on("/semesters.aspx", r -> {
            JSONObject d = new JSONObject();
            d.put("majors", server.area("course").getJSONArray("majors"));
            d.put("classid", r.student.getIntValue("classid"));
            return SchoolServer.ok(d);
        });
        MainActivity main = loginToMain();
        waitFor(() -> main.getMajorClass() != null);
        return main;
    }

    /** The study home tab of the main screen. */
    protected MainActivity home() {
        MainActivity main = mainWithClass();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static Intent tap(MainActivity main, int tile) {
        tapRow(main.findViewById(R.id.recycler_view), tile, 0);
        return nextStarted(main);
    }

    /** Lays a list out and returns its rows' texts, one string per row. */
    protected static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
        return rows;
    }

    /** The texts of a view and its children, space separated. */
    protected static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    /** Taps a view of a list's row (the row itself when id is 0). */
    protected static void tapRow(RecyclerView list, int row, int id) {
        rows(list);
        View v = list.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? v : v.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of a dialog that bears a label. */
    protected static void clickButton(Dialog d, String label) {
        assertTrue(label, press(d.getWindow().getDecorView(), label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean press(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    /** The view of the fragment shown last in a screen. */
    protected static View top(FragmentActivity a) {
        List<Fragment> l = a.getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1).getView();
    }

    protected static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    protected static int tiles(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }
}
