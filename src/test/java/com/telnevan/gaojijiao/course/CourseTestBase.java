package com.telnevan.gaojijiao.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.fragment.ClassListFragment;
import com.telnevan.gaojijiao.kotlin.FaceFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the course tests: the course list, its rows and popups, a course's detail screen. */
abstract class CourseTestBase extends AppTest {
    MainActivity main;

    /** The texts shown under a view, laid out first so that lists bind their rows. */
    static List<String> texts(View root) {
        layout(root);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void layout(View root) {
        root = root.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The first view of a type in a tree. */
    static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** The list row (a child of a RecyclerView) or the tapped view (one that listens for clicks) that shows a text. */
    static View row(View root, String text) {
        layout(root);
        View found = find(root, text);
        if (found == null) throw new AssertionError("no row " + text + " in " + texts(root));
        while (!(found.getParent() instanceof RecyclerView) && !found.hasOnClickListeners()) found = (View) found.getParent();
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Scrolls a list to its end, as a user stopping there: a load-more list asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForText(View root, String text) {
        waitFor(() -> texts(root).contains(text));
    }

    /** Picks an item of the popup list that is open now. */
    static void pick(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(row(popup.getContentView(), text));
    }

    /** Whether the face check dialog is open over a screen. */
    static boolean faceGateOpen(Activity a) {
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof FaceFragment) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The course list tab after login, with the default semester's courses shown. */
    View courseList() {
        main = loginToMain();
        View list = fragment(main, ClassListFragment.class).getView();
        waitForText(list, "2024年春季");
        waitForText(list, "财务管理");
        return list;
    }

    /** Opens a course from the list (picking its semester first) as the row does. */
    MyClassActivity openCourse(String semester, String name) {
        View list = courseList();
        if (semester != null) {
            tap(list.findViewById(R.id.magic_semester_selector));
            pick(semester);
            waitForText(list, name);
        }
        tap(row(list, name));
        Intent intent = nextStarted(main);
        return start(MyClassActivity.class, intent);
    }
}
