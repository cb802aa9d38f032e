package com.telnevan.gaojijiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.okgo.OkGo;
import com.tbruyelle.rxpermissions.PermissionRequestActivity;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.courseware.ExamDialog;
import com.telnevan.gaojijiao.courseware.LearnRecordDBHelper;
import com.telnevan.gaojijiao.fragment.ClassListFragment;
import com.telnevan.gaojijiao.fragment.EducationalFragment;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.utils.CrashHandler;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.kotlin.view.popup.XpopupUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import schoolserver.SchoolServer;

/** Base of the app's tests: the school server replacement per test, the app's own scan and login, the user's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected SchoolServer server;
    /** The main screen of the last login. */
    protected MainActivity main;
    /** The app's io work (its requests run there) that is waiting or running. */
    private static final AtomicInteger ioTasks = new AtomicInteger();
    private static final Scheduler io = Schedulers.from(task -> {
        ioTasks.incrementAndGet();
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } finally {
                ioTasks.decrementAndGet();
            }
        });
        thread.setDaemon(true);
        thread.start();
    });

    @Before
    public void startServer() throws Exception {
        // the app's static fields outlive a test in the sandbox: each test starts from a fresh app's state
        ReflectionHelpers.setStaticField(RxBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(LearnRecordDBHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ExamDialog.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(DialogUtils.class, "loadingDialog", null);
        FaceFragment.Companion.setFragment(null);
        FaceFragment.Companion.setCallback(null);
        XpopupUtils.instance.setBasePopupView(null);
        VideoPlayerManager.NORMAL_VIDEO_PLAYER = VideoPlayerManager.FLOOR_VIDEO_PLAYER = null;
        Urls.CWS_SERVER = Urls.EXAM_SERVER = Urls.QA_SERVER = Urls.SERVER;
        Urls.change();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        server = new SchoolServer().start();
        System.setProperty("gjj.update.host", server.baseUrl());
        System.setProperty("gjj.quiz.host", server.baseUrl());
        // storage laid out as on a device (the app's external files under external storage), FileProvider roots anew
        ShadowEnvironment.setExternalStorageDirectory(picture("").getParentFile().toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopServer() {
        // a request still to be sent or answered would answer into the next test (a late "401" opens the login there)
        waitForRequests();
        server.stop();
        // the handler from before this app: two sandboxes' CrashHandlers would otherwise chain to each other
        Thread.setDefaultUncaughtExceptionHandler(ReflectionHelpers.getField(CrashHandler.getInstance(), "mDefaultHandler"));
    }

    /** Waits until the app has no request waiting, running or answering. */
    protected static void waitForRequests() {
        waitFor(() -> ioTasks.get() == 0 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds; server answers come back through it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next screen started of that class (null: one of the system's, named by its action); others are passed over. */
    protected static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && (cls == null ? i.getComponent() == null
                    : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void tap(View v) {
        v.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts shown under a view, in order; the window is laid out first, tall enough for lists to bind all rows. */
    protected static List<String> texts(View v) {
        layout(v.getRootView());
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** The first shown view under root that shows exactly that text, or null. */
    protected static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    protected static void waitForText(View root, String text) {
        waitFor(() -> texts(root).contains(text));
    }

    /** The first shown view under root (itself included) that matches, or null. */
    protected static View find(View root, Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T extends View> T first(View root, Class<T> cls) {
        return cls.cast(find(root, cls::isInstance));
    }

    /** The list row (a child of a RecyclerView) or the tapped view (one that listens for clicks) that shows a text. */
    protected static View row(View root, String text) {
        waitForText(root, text);
        View v = withText(root, text);
        while (!(v.getParent() instanceof RecyclerView) && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The row at a position of a list, once bound. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A list's rows, each as its texts joined by spaces. */
    protected static List<String> rows(RecyclerView list) {
        idle(50);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" ", texts(list.getChildAt(i))));
        return rows;
    }

    /** Scrolls a list to its end, as a user stopping there: a load-more list asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list.getRootView());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the text in the newest showing dialog that has it (a late dialog may open above it). */
    protected static void tapInDialog(String text) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
            if (v != null) found = v;
        }
        tap(found);
    }

    /** Picks an item of the popup list that is open now. */
    protected static void pick(String text) {
        tap(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The view of the fragment shown last in a screen. */
    protected static View top(FragmentActivity a) {
        List<Fragment> l = a.getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1).getView();
    }

    /** Taps a tab of the main screen's bottom bar; the fragment it shows. */
    protected <T extends Fragment> T tab(String name, Class<T> cls) {
        tap(row(main.findViewById(R.id.bottomBar), name));
        return fragment(main, cls);
    }

    /** Whether the face check's dialog is open. */
    protected static boolean faceGateOpen() {
        return FaceFragment.Companion.getFragment() != null && FaceFragment.Companion.getFragment().isAdded();
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user answers the permission request that the app has just made through RxPermissions' helper screen. */
    protected static void answerPermission(String permission, boolean grant) {
        Intent ask = started(PermissionRequestActivity.class);
        if (grant) grant(permission);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        PermissionRequestActivity screen = start(PermissionRequestActivity.class, ask);
        started(null); // the system's permission dialog
        screen.onRequestPermissionsResult(1, new String[]{permission}, new int[]{grant ? 0 : -1});
        idle();
    }

    /** A file in the public Pictures folder, which the picture picker lists. */
    protected static File picture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The picture picker of that request with its first count pictures picked (several: checked, then its button). */
    protected static PictureSelectorActivity pickPictures(Intent pick, int count) {
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) root.getChildAt(0);
        for (int i = 0; i < count; i++) rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        if (count > 1) tap(root.getChildAt(root.getChildCount() - 1));
        return picker;
    }

    /** Hands the result of a screen that from opened back to it, as the system does when the screen finishes. */
    protected static void returnResult(Activity from, Intent request, Activity screen) {
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    protected static LocationManager gps(boolean on) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    /** The phone's GPS finds it at a place (WGS84). */
    protected static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps(true)).simulateLocation(fix);
        idle();
    }

    /** The record of a list of the server's data whose key has that value. */
    protected JSONObject record(String area, String list, String key, String value) {
        for (JSONObject o : SchoolServer.list(server.area(area).getJSONArray(list))) {
            if (value.equals(o.getString(key))) return o;
        }
        throw new AssertionError(list + " " + value);
    }

    /** The school's QR code, read by the app's scanner screen, which then closes. */
    protected void scanSchool() {
        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class).setup();
        scanner.get().handleResult(new Result(server.qrText(), null, null, BarcodeFormat.QR_CODE));
        scanner.pause().stop().destroy();
    }

    /** Logs in through the login screen, which then closes, and returns the login's answer: the main screen's intent. */
    protected Intent login(String user, String password) {
        scanSchool();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.text_view_user_name, user);
        type(c.get(), R.id.text_view_password, password);
        click(c.get(), R.id.btn_login);
        Intent main = nextStarted(c.get());
        c.pause().stop().destroy();
        return main;
    }

    /** Opens the main screen of a login's answer as the login does, once the start info is in. */
    protected MainActivity openMain(Intent intent) {
        BaseApplication.getInstance().appStarInfo = null;
        main = start(MainActivity.class, intent);
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        waitFor(() -> BaseApplication.getInstance().appStarInfo != null || bar.getChildCount() > 0);
        return main;
    }

    /** Logs the first student in and opens the main screen. */
    protected MainActivity loginToMain() {
        return openMain(login("GJ23001", "Zm230401"));
    }

    /** The study home tab after login, once the course tab has chosen the class. */
    protected MainActivity home() {
        loginToMain();
        waitFor(() -> main.getMajorClass() != null);
        tab("教务", EducationalFragment.class);
        return main;
    }

    /** Taps a tile of the study home: the screen that it starts. */
    protected Intent tile(int index) {
        tap(row(fragment(main, EducationalFragment.class).recyclerView, index));
        return nextStarted(main);
    }

    /** The course tab after login, with the default term's courses shown. */
    protected View courseList() {
        View list = fragment(loginToMain(), ClassListFragment.class).getView();
        row(list, "财务管理");
        return list;
    }

    /** A course opened by its row in the course tab (the term picked first, if one is named). */
    protected MyClassActivity openCourse(String term, String name) {
        View list = main == null ? courseList() : fragment(main, ClassListFragment.class).getView();
        if (term != null) {
            tap(list.findViewById(R.id.magic_semester_selector));
            pick(term);
        }
        tap(row(list, name));
        return start(MyClassActivity.class, started(MyClassActivity.class));
    }
}
