package com.telnevan.gaojijiao.qa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;

import java.io.IOException;
import java.nio.file.Files;

/** Steps of the Q&A tests: a course's Q&A tab as the course detail opens it, the screens' texts, taps and results. */
public abstract class QaTest extends AppTest {
    protected MyClassActivity course;
    protected Intent opened;

    /** Opens a course of the autumn term from the course tab and taps its Q&A tab. */
    protected void openRoom(String courseName, String firstTitle) {
        course = openCourse("2023年秋季", courseName);
        course.tab.getTabAt(3).select();
        waitShows(course, firstTitle);
    }

    /** The question detail opened from its row of the course's Q&A tab; its request stays in opened. */
    protected QuestionAnswerActivity openQuestion(String courseName, String firstTitle, String title) {
        openRoom(courseName, firstTitle);
        tap(course, title);
        opened = nextStarted(course);
        QuestionAnswerActivity detail = start(QuestionAnswerActivity.class, opened);
        waitShows(detail, title);
        return detail;
    }

    protected static void waitShows(Activity a, String text) {
        waitFor(() -> shows(a, text));
    }

    protected static boolean shows(Activity a, String text) {
        idle(100);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The shown TextView whose text contains text, or null. */
    protected static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Taps the row or button that shows text. */
    protected static void tap(Activity a, String text) {
        waitShows(a, text);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
        idle(100);
    }

    /** The shown view with this id (screens keep the fragments they cover). */
    protected static View view(Activity a, int id) {
        return find(a.getWindow().getDecorView(), v -> v.getId() == id);
    }

    protected static void write(Activity a, String text) {
        ((TextView) view(a, R.id.text_add)).setText(text);
    }

    /** Taps the item or button of the dialog shown last. */
    protected static void confirm(String button) {
        idle(100);
        tapInDialog(button);
        idle(100);
    }

    protected static Toolbar toolbar(Activity a) {
        return (Toolbar) view(a, R.id.toolbar);
    }

    protected static void menu(Activity a, int item) {
        tap(toolbar(a).getMenu().findItem(item).getActionView());
        idle(100);
    }

    /** A picture in the public Pictures folder that the picker lists. */
    protected static void picture(String name, byte[] bytes) throws IOException {
        Files.write(picture(name).toPath(), bytes);
    }

    /** Picks the first count pictures of the Pictures folder through the form's attachment menu and the picker. */
    protected static void attachPictures(Activity form, int count) {
        menu(form, R.id.menu_add_atta);
        Intent pick = nextStarted(form);
        returnResult(form, pick, pickPictures(pick, count));
    }
}
