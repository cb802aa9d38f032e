package com.telnevan.gaojijiao.studies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Steps shared by the study and retake tests: the main screen with its class, lists' rows as text. */
public abstract class StudyTest extends AppTest {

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
