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

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.utils.Urls;
import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import schoolserver.SchoolServer;

/** Steps of the Q&A tests: a course's Q&A tab as the course detail opens it, the screens' texts, taps and results. */
public abstract class QaTest extends AppTest {
    protected MyClassActivity course;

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

    /** Starts the screen that from asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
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
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows text. */
    protected static void tap(Activity a, String text) {
        settle();
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    protected static void menu(Activity a, int item) {
        ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView().performClick();
        settle();
    }

    /** A picture in the public Pictures folder that the picker lists. */
    protected static File picture(String name, byte[] bytes) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), bytes).toFile();
    }

    /** Adds the one picture of the Pictures folder through the form's attachment menu and the picker. */
    protected static void attachPicture(Activity form) {
        menu(form, R.id.menu_add_atta);
        Intent pick = nextStarted(form);
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, pick);
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        returnResult(form, pick, picker);
    }
}
