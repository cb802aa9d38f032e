/*
 * Drives the live-course screens against the fake school server and checks what they show and what
 * they send. Most cases go home, open the live course list from tile 3, tap a course to reach its
 * sessions and act on one row. The helpers row, shown and session read the screen lists and the
 * server's stored session records. Server data is changed in place between steps (a session's
 * status, a student's start info, the token in preferences), so the next tap has to reflect it.
 * Sign-in cases hold the location back until after the sign taps and then deliver it with locate.
 */
package com.telnevan.gaojijiao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LiveWebViewActivity;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.kotlin.live.LiveAlertDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;
import com.telnevan.gaojijiao.kotlin.live.MyLiveClassActivity;
import com.telnevan.gaojijiao.kotlin.live.MyLiveDetailsActivity;
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean;
import com.telnevan.gaojijiao.kotlin.live.sign.OutOfRangeDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceTackPictureActivity;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import schoolserver.SchoolServer;

public class LiveClassTest extends AppTest {

    /**
     * Waits, rather than checking once, until a toast with exactly this text has been shown,
     * because the toasts follow server replies.
     */
    static void toasted(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The row at a position of a screen's list. */
    static View row(Activity a, int position) {
        // Both the course screen and the session screen keep their main list in the view with id
        // recycle_view.
        return row((RecyclerView) a.findViewById(R.id.recycle_view), position);
    }

    /** The texts shown in a row of a screen's list, one string. */
    static String shown(Activity a, int position) {
        // Joining a row's texts into one string lets callers check with contains, whichever view
        // in the row holds the words.
        return texts(row(a, position)).toString();
    }

    /**
     * The home screen comes first because the course list is started from the intent that tile 3
     * of the home screen produces.
     */
    private MyLiveActivity liveCourses() {
        home();
        return start(MyLiveActivity.class, tile(3));
    }

    /**
     * Starts the session screen from the intent the course list fired for the tapped row, so the
     * sessions requested belong to that course.
     */
    private MyLiveClassActivity sessions(int course) {
        MyLiveActivity courses = liveCourses();
        tap(row(courses, course));
        return start(MyLiveClassActivity.class, nextStarted(courses));
    }

    /**
     * Reads one session's stored record from the server's live area, keyed by DetailID, so a case
     * can see what the app's calls changed or change it itself.
     */
    private JSONObject session(String id) {
        return record("live", "sessions", "DetailID", id);
    }

    @Test
    public void studyTileListsTheClassLiveCourses() {
        MyLiveActivity courses = liveCourses();
        // Row 0 holds the course name, the term, the next session time and the watched counts for
        // live and replay, each shown as 1/3.
        assertEquals(Arrays.asList("财务管理", "2024年春季", "下次直播：", "2024-03-12 19:00-20:30", "观看直播：", "1/3", "观看回放：", "1/3"),
                texts(row(courses, 0)));
        // The list is requested for the student's class id, 101.
        assertEquals("101", server.lastRequest("/cnApp/DirectBroadcastList.aspx").param("clid"));
        assertEquals("经济法", texts(row(courses, 1)).get(0));
        tap(row(courses, 0));
        // The tapped course reaches the session screen as a serialized MyLiveBean under "data",
        // carrying the class id and L01, the id the session screen later sends as DBManageID.
        MyLiveBean bean = (MyLiveBean) nextStarted(courses).getSerializableExtra("data");
        assertEquals("101", bean.classId);
        assertEquals("L01", bean.DBManageID);
    }

    @Test
    public void newStudentGateOpensLiveCoursesWithLogout() {
        // Setting IsAlterZBPage to 1 in the student's start info makes login route straight to the
        // live course list and finish the main screen.
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterZBPage", 1);
        MainActivity main = loginToMain();
        Intent gate = started(MyLiveActivity.class);
        assertTrue(gate.getBooleanExtra("isNewStudent", false));
        assertTrue(main.isFinishing());
        MyLiveActivity courses = start(MyLiveActivity.class, gate);
        assertEquals("财务管理", texts(row(courses, 0)).get(0));
        // On this route the list is requested with clid "0" instead of the class id 101.
        assertEquals("0", server.lastRequest("/cnApp/DirectBroadcastList.aspx").param("clid"));
        // The toolbar's logout action must report that it handled the tap, start the login screen
        // and leave the stored token empty.
        assertTrue(((Toolbar) courses.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_login_out, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(courses).getComponent().getClassName());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
    }

    @Test
    public void sessionsShowTheirStateAndThePastOnes() {
        MyLiveClassActivity screen = sessions(0);
        // For the first course, row 0 is an ended session, row 1 is on air and row 2 has not
        // started.
        String ended = shown(screen, 0), live = shown(screen, 1);
        assertEquals("L01", server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("DBManageID"));
        assertTrue(ended, ended.contains("已结束") && ended.contains("观看回放") && ended.contains("已观看"));
        assertTrue(live, live.contains("正在直播") && live.contains("去观看") && live.contains("未观看") && live.contains("去签到"));
        assertTrue(shown(screen, 2).contains("未开播"));
        // The term picker opens a popup list; its row 1 selects past sessions, which is sent as
        // SelectType 1 and leaves one session in the list.
        click(screen, R.id.txt_semester);
        tap(row((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler), 1));
        waitFor(() -> "1".equals(server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("SelectType")));
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        // The count is awaited because the reload completes after its request has been recorded.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(screen.findViewById(R.id.txt_semester)).toString().contains("往期直播"));
    }

    @Test
    public void liveAndReplayGoToTheSdkWhichEntersNoRoom() {
        MyLiveClassActivity screen = sessions(0);
        // The play button of the session on air goes to the player SDK, which cannot enter the
        // room; the toast carries its code and message, yet the server has already recorded the
        // student as watching D02.
        tap(row(screen, 1).findViewById(R.id.tv_pay));
        toasted("无法进入直播间 2403120002：直播服务(sfxy)不可用");
        assertTrue(session("D02").getJSONObject("watch").containsKey("GJ23001"));
        tap(row(screen, 0).findViewById(R.id.tv_pay));
        toasted("无法进入回放 2403050001：回放服务(sfxy)不可用");
        // Opening the ended session's replay brings the student's play count for D01 to 2.
        assertEquals(2, session("D01").getJSONObject("watch").getJSONObject("GJ23001").getIntValue("plays"));
        tap(row(screen, 2).findViewById(R.id.tv_pay));
        toasted("未开播");
        // D02's stored status changes without the screen being reloaded, and the tap then gives
        // the ended toast, so the outcome follows the server's current status.
        session("D02").put("DBStatus", 2);
        tap(row(screen, 1).findViewById(R.id.tv_pay));
        toasted("直播已结束,请观看回放");
    }

    @Test
    public void webRoomOpensInTheLivePage() {
        MyLiveClassActivity screen = sessions(1);
        // Row 0 of the second course is an ended session whose replay is not ready yet, shown as a
        // wait notice.
        assertTrue(shown(screen, 0).contains("回放视频生成中,请稍后观看"));
        // Its session on air is a web room: the play button opens LiveWebViewActivity with the
        // room URL under the server's base URL and the title 直播, and that page's WebView loads the
        // same URL.
        tap(row(screen, 1).findViewById(R.id.tv_pay));
        Intent page = nextStarted(screen);
        assertEquals(LiveWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/live/room.html?id=D05", page.getStringExtra("url"));
        assertEquals("直播", page.getStringExtra("title"));
        WebView web = first(start(LiveWebViewActivity.class, page).findViewById(R.id.layout), WebView.class);
        assertEquals(server.baseUrl() + "/live/room.html?id=D05", shadowOf(web).getLastLoadedUrl());
    }

    /** Signs in to the session on air of a live course at the teaching building (sign tapped that often before the fix). */
    private MyLiveClassActivity signIn(int course, int taps) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        MyLiveClassActivity screen = sessions(course);
        for (int i = 0; i < taps; i++) tap(row(screen, 1).findViewById(R.id.button_sign));
        // The reading arrives only after all the taps, so each tap is made while no position is
        // known yet; this point is where a sign-in succeeds.
        locate(39.9087, 116.3975);
        return screen;
    }

    @Test
    public void signInAtThePlaceSigns() {
        // Two taps before the location still end in the success toast and a sign request for D02
        // with FaceTag 0, after which row 1 shows 已签到.
        MyLiveClassActivity screen = signIn(0, 2);
        toasted("签到成功");
        SchoolServer.Req sign = server.lastRequest("/cnApp/SignFaceMatchInfo.aspx");
        assertEquals("D02", sign.param("DetailID"));
        assertEquals("0", sign.param("FaceTag"));
        waitFor(() -> shown(screen, 1).contains("已签到"));
    }

    @Test
    public void signInRefusedWithoutPermissionGpsOrPlaceOrOpenSession() {
        MyLiveClassActivity screen = sessions(0);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(row(screen, 1).findViewById(R.id.button_sign));
        // With the permission denied, a sign tap asks for it with request code 66; the denial is
        // then fed back by hand, because Robolectric does not answer permission requests itself.
        assertEquals(66, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(66, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        toasted("没有定位权限无法进行签到，请前往设置打开定位权限");

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but GPS off, a dialog warns that the sign-in may fail, and
        // its 去打开 button opens the system location source settings.
        gps(false);
        tap(row(screen, 1).findViewById(R.id.button_sign));
        assertTrue(texts(dialog()).toString().contains("GPS未开启，不能提供精准定位，您可能会签到失败"));
        tapInDialog("去打开");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());

        gps(true);
        tap(row(screen, 1).findViewById(R.id.button_sign));
        // This reading is 0.01 degrees of latitude, about 1.1 km, north of the one that signs, and
        // it brings the out-of-range dialog under fragment tag "33". The assertion pins the place
        // name and a remaining distance of 900 to 999 metres, and no sign request is sent.
        locate(39.9187, 116.3975);
        OutOfRangeDialogFragment far = (OutOfRangeDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("33");
        String shown = texts(far.requireView()).toString();
        assertTrue(shown, shown.contains("(教学楼A101)") && shown.matches("(?s).*距离签到地点还有 9\\d\\d +米距离.*"));
        assertNull(server.lastRequest("/cnApp/SignFaceMatchInfo.aspx"));

        // Row 2 has not started, so its sign button is refused at once.
        tap(row(screen, 2).findViewById(R.id.button_sign));
        toasted("直播尚未开始,暂不能签到");

        // With an expired token, a sign-in at the right place ends at the login screen with the
        // expiry message and a toast that begins with 签到失败.
        GaoJiJaoSharedPreferences.saveValue("token", "expired");
        tap(row(screen, 1).findViewById(R.id.button_sign));
        locate(39.9087, 116.3975);
        assertEquals("登录已过期,请重新登录", started(LoginActivity.class).getStringExtra("message_key"));
        assertTrue(lastToast(), lastToast().startsWith("签到失败"));
    }

    @Test
    public void leavingBeforeTheFixStopsTheLocationUpdates() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        MyLiveActivity courses = liveCourses();
        tap(row(courses, 0));
        // An activity controller lets the screen be paused, stopped and destroyed while the sign
        // tap still waits for a location; after that the location manager must hold no update
        // listeners.
        ActivityController<MyLiveClassActivity> c = Robolectric.buildActivity(MyLiveClassActivity.class, nextStarted(courses)).setup();
        tap(row(c.get(), 1).findViewById(R.id.button_sign));
        c.pause().stop().destroy();
        assertTrue(shadowOf(gps(true)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void faceSignOpensTheFaceCapture() {
        // The second course's session on air needs a face match, so one tap plus a location opens
        // the face capture screen, and no sign request goes out first.
        MyLiveClassActivity screen = signIn(1, 1);
        assertEquals(SignFaceTackPictureActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertNull(server.lastRequest("/cnApp/SignFaceMatchInfo.aspx"));
    }

    @Test
    public void detailsShowTheLearningRecord() {
        MyLiveClassActivity screen = sessions(0);
        tap(row(screen, 0).findViewById(R.id.iv_arrow));
        MyLiveDetailsActivity details = start(MyLiveDetailsActivity.class, nextStarted(screen));
        // The details come from DirectBroadcastDetailInfo, requested with DBType 1, so the fields
        // are awaited before they are read.
        waitFor(() -> text(details, R.id.tv_details).equals("财务管理的目标与环境"));
        assertEquals("第1讲 财务管理概述", text(details, R.id.tv_title));
        assertEquals("赵老师", text(details, R.id.tv_message));
        assertEquals("85/90", text(details, R.id.tv_zbsc));
        assertEquals("20/90", text(details, R.id.tv_hksc));
        assertEquals("1", text(details, R.id.tv_hkcs));
        assertEquals("1", server.lastRequest("/cnApp/DirectBroadcastDetailInfo.aspx").param("DBType"));
    }

    /**
     * Returns the reminder dialog only once it is attached to the main screen and has a view; null
     * means it is not shown yet, so callers can wait on it.
     */
    private LiveAlertDialogFragment alert() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveAlertDialogFragment && f.isAdded() && f.getView() != null) return (LiveAlertDialogFragment) f;
        }
        return null;
    }

    @Test
    public void reminderShowsTheSessionOnAirAgainOnReturnAndOpensItsCourse() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login("GJ23001", "Zm230401")).setup();
        // The controller is kept so the main screen can go to the background and come back;
        // assigning main lets alert() search its fragment manager.
        main = c.get();
        waitFor(() -> alert() != null);
        // Right after login the reminder is requested for class 101 and shows the teacher, the
        // course and the on-air state.
        assertEquals("101", server.lastRequest("/cnApp/DirectBroadcastRemind.aspx").param("clid"));
        String shown = texts(alert().requireView()).toString();
        assertTrue(shown, shown.contains("赵老师") && shown.contains("财务管理") && shown.contains("正在直播..."));
        alert().dismiss();
        idle();

        // back from the background (the screens before the main one closed as they finished)
        c.pause().stop();
        // The last reminder request is kept by reference: only a newer request object, recorded
        // after restart and resume, together with a fresh dialog, shows that the return asked
        // again.
        Object first = server.lastRequest("/cnApp/DirectBroadcastRemind.aspx");
        c.restart().resume();
        waitFor(() -> server.lastRequest("/cnApp/DirectBroadcastRemind.aspx") != first && alert() != null);
        // The dialog's go button opens the session list of the reminded course L01, where row 1 is
        // the session on air.
        tap(alert().requireView().findViewById(R.id.tv_go));
        MyLiveClassActivity screen = start(MyLiveClassActivity.class, nextStarted(main));
        assertTrue(shown(screen, 1).contains("第2讲 资金时间价值"));
        assertEquals("L01", server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("DBManageID"));
    }

    @Test
    public void noLiveCoursesShowsEmptyAndAnExpiredLoginGoesBackToLogin() {
        home();
        // Clearing the server's course array yields an empty list, shown through the multi-status
        // layout's empty text.
        server.area("live").getJSONArray("courses").clear();
        View empty = start(MyLiveActivity.class, tile(3)).findViewById(R.id.multi_status_layout);
        waitFor(() -> texts(empty).toString().contains("暂无直播"));
        // The same entry made with an expired token goes to login with the expiry message.
        GaoJiJaoSharedPreferences.saveValue("token", "expired");
        start(MyLiveActivity.class, tile(3));
        assertEquals("登录已过期,请重新登录", started(LoginActivity.class).getStringExtra("message_key"));
    }
}
