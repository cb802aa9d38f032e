package com.telnevan.gaojijiao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LiveWebViewActivity;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.fragment.EducationalFragment;
import com.telnevan.gaojijiao.kotlin.live.LiveAlertDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;
import com.telnevan.gaojijiao.kotlin.live.MyLiveClassActivity;
import com.telnevan.gaojijiao.kotlin.live.MyLiveDetailsActivity;
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean;
import com.telnevan.gaojijiao.kotlin.live.sign.OutOfRangeDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceTackPictureActivity;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.view.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class LiveClassTest extends AppTest {

    /** The student's classes for the course tab, where the server has no page for them of its own (its page wins). */
    @Before
    public void classes() {
        server.on("/semesters.aspx", r -> {
            JSONObject o = new JSONObject();
            o.put("majors", server.area("course").getJSONArray("majors"));
            o.put("classid", r.student.getIntValue("classid"));
            return SchoolServer.ok(o);
        });
    }

    /** All the texts shown in a view tree, one after another. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    static void toasted(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    static View row(Activity a, int id, int position) {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The study home of a logged-in student, once the course tab has chosen the class. */
    private MainActivity studyHome() {
        MainActivity main = loginToMain();
        waitFor(() -> main.getMajorClass() != null);
        ((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MyLiveActivity liveTile(MainActivity main) {
        EducationalFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EducationalFragment) home = (EducationalFragment) f;
        }
        RecyclerView tiles = home.recyclerView;
        waitFor(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        return start(MyLiveActivity.class, nextStarted(main));
    }

    private MyLiveActivity liveCourses() {
        return liveTile(studyHome());
    }

    private MyLiveClassActivity sessions(int course) {
        MyLiveActivity courses = liveCourses();
        row(courses, R.id.recycle_view, course).performClick();
        return start(MyLiveClassActivity.class, nextStarted(courses));
    }

    private JSONObject session(String id) {
        for (Object o : server.area("live").getJSONArray("sessions")) {
            if (((JSONObject) o).getString("DetailID").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void studyTileListsTheClassLiveCourses() {
        MyLiveActivity courses = liveCourses();
        assertEquals("101", server.lastRequest("/cnApp/DirectBroadcastList.aspx").param("clid"));
        assertEquals("财务管理|2024年春季|下次直播：|2024-03-12 19:00-20:30|观看直播：|1/3|观看回放：|1/3|",
                texts(row(courses, R.id.recycle_view, 0)));
        assertTrue(texts(row(courses, R.id.recycle_view, 1)).startsWith("经济法|"));
        row(courses, R.id.recycle_view, 0).performClick();
        MyLiveBean bean = (MyLiveBean) nextStarted(courses).getSerializableExtra("data");
        assertEquals("101", bean.classId);
        assertEquals("L01", bean.DBManageID);
    }

    @Test
    public void newStudentGateOpensLiveCoursesWithLogout() {
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterZBPage", 1);
        MainActivity main = loginToMain();
        Intent gate = nextStarted(main);
        assertTrue(gate.getBooleanExtra("isNewStudent", false));
        assertTrue(main.isFinishing());
        MyLiveActivity courses = start(MyLiveActivity.class, gate);
        assertTrue(texts(row(courses, R.id.recycle_view, 0)).startsWith("财务管理|"));
        assertEquals("0", server.lastRequest("/cnApp/DirectBroadcastList.aspx").param("clid"));
        assertTrue(((Toolbar) courses.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_login_out, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(courses).getComponent().getClassName());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
    }

    @Test
    public void sessionsShowTheirStateAndThePastOnes() {
        MyLiveClassActivity screen = sessions(0);
        assertEquals("L01", server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("DBManageID"));
        String ended = texts(row(screen, R.id.recycle_view, 0)), live = texts(row(screen, R.id.recycle_view, 1));
        assertTrue(ended, ended.contains("已结束") && ended.contains("观看回放") && ended.contains("已观看"));
        assertTrue(live, live.contains("正在直播") && live.contains("去观看") && live.contains("未观看") && live.contains("去签到"));
        assertTrue(texts(row(screen, R.id.recycle_view, 2)).contains("未开播"));
        click(screen, R.id.txt_semester);
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler);
        waitFor(() -> choices.findViewHolderForAdapterPosition(1) != null);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "1".equals(server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("SelectType")));
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(screen.findViewById(R.id.txt_semester)).contains("往期直播"));
    }

    @Test
    public void liveAndReplayGoToTheSdkWhichEntersNoRoom() {
        MyLiveClassActivity screen = sessions(0);
        tap(row(screen, R.id.recycle_view, 1), R.id.tv_pay);
        toasted("无法进入直播间 2403120002：直播服务(sfxy)不可用");
        assertTrue(session("D02").getJSONObject("watch").containsKey("GJ23001"));
        tap(row(screen, R.id.recycle_view, 0), R.id.tv_pay);
        toasted("无法进入回放 2403050001：回放服务(sfxy)不可用");
        assertEquals(2, session("D01").getJSONObject("watch").getJSONObject("GJ23001").getIntValue("plays"));
        tap(row(screen, R.id.recycle_view, 2), R.id.tv_pay);
        toasted("未开播");
        session("D02").put("DBStatus", 2);
        tap(row(screen, R.id.recycle_view, 1), R.id.tv_pay);
        toasted("直播已结束,请观看回放");
    }

    @Test
    public void webRoomOpensInTheLivePage() {
        MyLiveClassActivity screen = sessions(1);
        assertTrue(texts(row(screen, R.id.recycle_view, 0)).contains("回放视频生成中,请稍后观看"));
        tap(row(screen, R.id.recycle_view, 1), R.id.tv_pay);
        Intent page = nextStarted(screen);
        assertEquals(LiveWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/live/room.html?id=D05", page.getStringExtra("url"));
        assertEquals("直播", page.getStringExtra("title"));
        WebView web = find(start(LiveWebViewActivity.class, page).findViewById(R.id.layout), WebView.class);
        assertEquals(server.baseUrl() + "/live/room.html?id=D05", shadowOf(web).getLastLoadedUrl());
    }

    private LocationManager gps(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    private static void fix(LocationManager lm, double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInAtThePlaceSigns() {
        LocationManager lm = gps(true);
        MyLiveClassActivity screen = sessions(0);
        tap(row(screen, R.id.recycle_view, 1), R.id.button_sign);
        fix(lm, 116.3975, 39.9087);
        toasted("签到成功");
        SchoolServer.Req sign = server.lastRequest("/cnApp/SignFaceMatchInfo.aspx");
        assertEquals("D02", sign.param("DetailID"));
        assertEquals("0", sign.param("FaceTag"));
        waitFor(() -> texts(row(screen, R.id.recycle_view, 1)).contains("已签到"));
    }

    @Test
    public void signInRefusedWithoutPermissionGpsOrPlaceOrOpenSession() {
        MyLiveClassActivity screen = sessions(0);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(row(screen, R.id.recycle_view, 1), R.id.button_sign);
        assertEquals(66, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(66, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        toasted("没有定位权限无法进行签到，请前往设置打开定位权限");

        LocationManager lm = gps(false);
        tap(row(screen, R.id.recycle_view, 1), R.id.button_sign);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("GPS未开启，不能提供精准定位，您可能会签到失败"));
        clickText(dialog, "去打开");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());

        gps(true);
        tap(row(screen, R.id.recycle_view, 1), R.id.button_sign);
        fix(lm, 116.3975, 39.9187);
        OutOfRangeDialogFragment far = (OutOfRangeDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("33");
        String shown = texts(far.requireView());
        assertTrue(shown, shown.contains("(教学楼A101)") && shown.matches("(?s).*距离签到地点还有 9\\d\\d +米距离.*"));
        assertNull(server.lastRequest("/cnApp/SignFaceMatchInfo.aspx"));

        tap(row(screen, R.id.recycle_view, 2), R.id.button_sign);
        toasted("直播尚未开始,暂不能签到");
    }

    @Test
    public void faceSignOpensTheFaceCaptureAndSendsItsPicture() {
        LocationManager lm = gps(true);
        MyLiveClassActivity screen = sessions(1);
        tap(row(screen, R.id.recycle_view, 1), R.id.button_sign);
        fix(lm, 116.3975, 39.9087);
        Intent face = nextStarted(screen);
        assertEquals(SignFaceTackPictureActivity.class.getName(), face.getComponent().getClassName());
        BaseApplication.getInstance().base64Str = "/9j/4AAQSkZJRg==";
        shadowOf(screen).receiveResult(face, Activity.RESULT_OK, null);
        toasted("签到失败:未找到您的照片,请先在\"我的\"页面上传照片");
        assertEquals("/9j/4AAQSkZJRg==", server.lastRequest("/cnApp/SignFaceMatchInfo.aspx").param("SourseImgBase64"));
        assertEquals("", BaseApplication.getInstance().base64Str);
    }

    @Test
    public void detailsShowTheLearningRecord() {
        MyLiveClassActivity screen = sessions(0);
        tap(row(screen, R.id.recycle_view, 0), R.id.iv_arrow);
        MyLiveDetailsActivity details = start(MyLiveDetailsActivity.class, nextStarted(screen));
        TextView memo = details.findViewById(R.id.tv_details);
        waitFor(() -> memo.getText().toString().equals("财务管理的目标与环境"));
        assertEquals("第1讲 财务管理概述", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("赵老师", ((TextView) details.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("85/90", ((TextView) details.findViewById(R.id.tv_zbsc)).getText().toString());
        assertEquals("20/90", ((TextView) details.findViewById(R.id.tv_hksc)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.tv_hkcs)).getText().toString());
        assertEquals("1", server.lastRequest("/cnApp/DirectBroadcastDetailInfo.aspx").param("DBType"));
    }

    @Test
    public void reminderShowsTheSessionOnAirAndOpensItsCourse() {
        MainActivity main = loginToMain();
        LiveAlertDialogFragment[] alert = new LiveAlertDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveAlertDialogFragment && f.getView() != null) alert[0] = (LiveAlertDialogFragment) f;
            }
            return alert[0] != null;
        });
        assertEquals("101", server.lastRequest("/cnApp/DirectBroadcastRemind.aspx").param("clid"));
        String shown = texts(alert[0].requireView());
        assertTrue(shown, shown.contains("赵老师") && shown.contains("财务管理") && shown.contains("正在直播..."));
        alert[0].requireView().findViewById(R.id.tv_go).performClick();
        MyLiveClassActivity screen = start(MyLiveClassActivity.class, nextStarted(main));
        assertTrue(texts(row(screen, R.id.recycle_view, 1)).contains("第2讲 资金时间价值"));
        assertEquals("L01", server.lastRequest("/cnApp/DirectBroadcastDetail.aspx").param("DBManageID"));
    }

    @Test
    public void noLiveCoursesShowsEmptyAndAnExpiredLoginGoesBackToLogin() {
        MainActivity main = studyHome();
        server.area("live").getJSONArray("courses").clear();
        MyLiveActivity empty = liveTile(main);
        View emptyView = empty.findViewById(R.id.multi_status_layout);
        waitFor(() -> texts(emptyView).contains("暂无直播"));
        GaoJiJaoSharedPreferences.saveValue("token", "expired");
        liveTile(main);
        Intent relogin = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("登录已过期,请重新登录", relogin.getStringExtra("message_key"));
    }

    static void clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
