package com.telnevan.gaojijiao.qa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.utils.Urls;
import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import schoolserver.SchoolServer;

/** Steps of the Q&A tests: a course's Q&A tab as the course detail opens it, the screens' texts, taps and results. */
public abstract class QaTest extends AppTest {
    protected MyClassActivity course;
    protected Intent opened;

    /** Logs in, opens the course detail of a course row as the course list does, and taps its Q&A tab. */
    protected void openRoom(String courseId, String firstTitle) {
        loginToMain();
        for (JSONObject c : SchoolServer.list(server.area("course").getJSONArray("courses"))) {
            if (!c.getString("id").equals(courseId)) continue;
            ClassData data = c.toJavaObject(ClassData.class);
            Urls.changeServerUrl(data);
            course = start(MyClassActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyClassActivity.class)
                    .putExtra("class_data", data).putExtra("classId", "101"));
            for (int i = 0; i < course.tab.getTabCount(); i++) {
                if (data.answerShowName.equals(String.valueOf(course.tab.getTabAt(i).getText()))) course.tab.getTabAt(i).select();
            }
        }
        waitShows(course, firstTitle);
    }

    /** The question detail opened from its row of the course's Q&A tab; its request stays in opened. */
    protected QuestionAnswerActivity openQuestion(String courseId, String firstTitle, String title) {
        openRoom(courseId, firstTitle);
        tap(course, title);
        opened = nextStarted(course);
        QuestionAnswerActivity detail = start(QuestionAnswerActivity.class, opened);
        waitShows(detail, title);
        return detail;
    }

    /** Hands the result of a screen opened by from back to it, as the system does when the screen finishes. */
    protected static void returnResult(Activity from, Intent request, Activity screen) {
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitShows(Activity a, String text) {
        waitFor(() -> {
            settle();
            return find(a.getWindow().getDecorView(), text) != null;
        });
    }

    protected static boolean shows(Activity a, String text) {
        settle();
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The shown TextView whose text contains text, or null. */
    protected static TextView find(View v, String text) {
        return find(v, text, false);
    }

    private static TextView find(View v, String text, boolean whole) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && (whole ? ((TextView) v).getText().toString().equals(text)
                : ((TextView) v).getText().toString().contains(text))) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows text. */
    protected static void tap(Activity a, String text) {
        waitShows(a, text);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The shown view with this id (screens keep the fragments they cover). */
    protected static View view(Activity a, int id) {
        return find(a.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void write(Activity a, String text) {
        ((TextView) view(a, R.id.text_add)).setText(text);
    }

    /** Taps the item or button of the dialog shown last. */
    protected static void confirm(String button) {
        settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button, true).performClick();
        settle();
    }

    protected static Toolbar toolbar(Activity a) {
        return (Toolbar) view(a, R.id.toolbar);
    }

    protected static void menu(Activity a, int item) {
        toolbar(a).getMenu().findItem(item).getActionView().performClick();
        settle();
    }

    /** A picture in the public Pictures folder that the picker lists. */
    protected static File picture(String name, byte[] bytes) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), bytes).toFile();
    }

    /** Picks the first count pictures of the Pictures folder through the form's attachment menu and the picker. */
    protected static void attachPictures(Activity form, int count) {
        menu(form, R.id.menu_add_atta);
        Intent pick = nextStarted(form);
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) root.getChildAt(0);
        for (int i = 0; i < count; i++) rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        if (count > 1) root.getChildAt(root.getChildCount() - 1).performClick();
        returnResult(form, pick, picker);
    }
}
