/*
 * Robolectric tests of the face-check screens reached from the login start-up gate, the account
 * page's JavaScript bridge, a scanned QR code, courseware hosts and the live sign screens.
 * Detection never succeeds in these tests, so each camera screen is driven to its timeout by
 * idling past DETECT_TIME, and the test checks the dialog or toast and the intent started next. A
 * FaceConfig carried in the "data" extra links one screen to the next: tests read faceType, ctid
 * and faceCancelable from the intent a screen starts. FaceFragment.Companion.getFragment() is the
 * shared gate fragment, and whether it is added tells whether the gate is showing.
 */
package com.telnevan.gaojijiao.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LiveWebViewActivity;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.kotlin.face.FaceDetectionActivity;
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceComparedActivity;
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceTackPictureActivity;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.kotlin.face.FaceActivity;
import com.telnevan.kotlin.face.FaceComparedActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.com.telnevan.gk_anhui.face.FaceTakePictureActivity;

/** Face checks. The face SDK stand-in never finds a face (no licence), so each check ends in its timeout path. */
public class FaceTest extends AppTest {
    /**
     * Detect time in milliseconds; tests idle DETECT_TIME + 1000 so the timeout has passed by one
     * second.
     */
    static final long DETECT_TIME = 15000;

    /** The dialog that the check shows when its detect time has run out. */
    static View timedOut() {
        // Returns the timeout dialog so callers can also check that it offers no "跳过" button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(dialog(), "人脸识别超时"));
        return dialog();
    }

    static FaceConfig config(Intent capture) {
        return (FaceConfig) capture.getSerializableExtra("data");
    }

    /** The bridge of the account tab's page, after a login. */
    private AccountFragment.webAppInterface accountPage() {
        loginToMain();
        // The account tab's WebView registers its bridge under the name "android", as the page
        // script would call it.
        return (AccountFragment.webAppInterface) shadowOf(tab("我的", AccountFragment.class).webView).getJavascriptInterface("android");
    }

    /** The face check that the start-up gate opens after a login. */
    private FaceDetectionActivity loginFaceCheck() {
        // Setting IsAlterFaceMatch to "1" in the student's start info makes the login open the
        // face detection screen.
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterFaceMatch", "1");
        loginToMain();
        return start(FaceDetectionActivity.class, started(FaceDetectionActivity.class));
    }

    /** A courseware's face configuration as the class data sends it. */
    static FaceConfig coursewareFace(int imageStatus) {
        FaceConfig c = new FaceConfig();
        // The id 1001 is what later tests find as ctid on the compare and capture intents.
        c.id = "1001";
        c.face_db = 1;
        c.face_cj = 1;
        // The tests use -1 for a missing ID photo, 0 for a photo not yet reviewed, and 1 to get
        // past the gate.
        c.imageStatus = imageStatus;
        c.IsFaceMatchQK = true;
        c.FaceMatchTimes = 1;
        // The gate shows these messages each followed by a blank line, as
        // faceGateStopsWhenTheIdPhotoIsMissingOrNotReviewed checks.
        c.AlterMatchMessage = Arrays.asList("请保持正脸面对摄像头", "请勿佩戴帽子");
        return c;
    }

    @Test
    public void loginFaceCheckShowsTheStudentThenTheCameraAndOffersRetryOnTimeout() {
        FaceDetectionActivity check = loginFaceCheck();
        assertEquals("人脸信息检测", text(check, R.id.toolbar_title));

        // btn1 shows the student's details first, and the camera view comes next, with the top
        // layout hidden.
        click(check, R.id.btn1);
        waitFor(() -> check.findViewById(R.id.layout_set_2).isShown());
        assertEquals("张明", text(check, R.id.tr1));
        assertEquals("110101199203154517", text(check, R.id.tr2));
        waitFor(() -> check.findViewById(R.id.surface_layout).isShown());
        assertFalse(check.findViewById(R.id.layout_top).isShown());
        // Back is ignored while the check runs.
        check.onBackPressed();
        assertFalse(check.isFinishing());

        idle(DETECT_TIME + 1000);
        timedOut();
        // Retrying starts a fresh detection screen and finishes the current one instead of
        // restarting the camera in place.
        tapInDialog("重试");
        assertEquals(FaceDetectionActivity.class.getName(), nextStarted(check).getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void loginFaceCheckStopsOnTheServersMessageAndOnAnExpiredLogin() {
        // An empty personID makes the server refuse, so its message is toasted and the details
        // layout stays hidden.
        server.student("GJ23001").put("personID", "");
        FaceDetectionActivity check = loginFaceCheck();
        click(check, R.id.btn1);
        waitFor(() -> "未登记身份证号,请联系学校".equals(lastToast()));
        assertFalse(check.findViewById(R.id.layout_set_2).isShown());

        // A spoiled token sends the next press to login with the expiry message.
        GaoJiJaoSharedPreferences.saveValue("token", "expired");
        click(check, R.id.btn1);
        Intent login = nextStarted(check);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录已过期,请重新登录", login.getStringExtra("message_key"));
    }

    @Test
    public void faceGateFromTheAccountPhotoAsksForTheCameraThenTakesAPicture() {
        AccountFragment.webAppInterface bridge = accountPage();
        JSONObject face = server.area("account").getJSONObject("faceConfig");

        bridge.SimulatePhoto(face.toJSONString());
        // A refused camera permission stops the flow with a toast before the gate fragment is
        // added.
        answerPermission(Manifest.permission.CAMERA, false);
        assertEquals("请打开相机权限", lastToast());
        assertFalse(FaceFragment.Companion.getFragment().isAdded());

        bridge.SimulatePhoto(face.toJSONString());
        answerPermission(Manifest.permission.CAMERA, true);
        assertTrue(faceGateOpen());
        // Once the camera is granted, the gate starts the picture screen with faceType 4, an empty
        // ctid and a cancelable check.
        Intent capture = nextStarted(main);
        assertEquals(FaceTakePictureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(4, config(capture).faceType);
        assertEquals("", config(capture).ctid);
        assertTrue(config(capture).faceCancelable);
        // Gives the gate time to remove itself once the capture screen has started.
        idle(200);
        assertFalse(FaceFragment.Companion.getFragment().isAdded());

        FaceTakePictureActivity picture = start(FaceTakePictureActivity.class, capture);
        assertEquals("人脸拍照", text(picture, R.id.toolbar_title));
        assertEquals("请使用本人近期免冠正面照片\n照片将用于学习和考试时的人脸比对\n", text(picture, R.id.tv_des2));
        idle(DETECT_TIME + 1000);
        assertNull(withText(timedOut(), "跳过"));
        tapInDialog("重试");
        assertEquals(FaceTakePictureActivity.class.getName(), nextStarted(picture).getComponent().getClassName());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void faceGateFromTheQrCodeComparesAndCountsEachFailedTry() {
        grant(Manifest.permission.CAMERA);
        accountPage().ScanningPhoto();
        ScannerActivity scanner = start(ScannerActivity.class, started(ScannerActivity.class));
        // The QR text that the server builds for the student, courseware 1001 and type 3 makes the
        // scanner start a compare screen that cannot be cancelled.
        scanner.handleResult(new Result(server.faceQrText("GJ23001", "1001", 3), null, null, BarcodeFormat.QR_CODE));
        Intent compare = nextStarted(scanner);
        assertEquals(FaceComparedActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("1001", config(compare).ctid);
        assertEquals(3, config(compare).faceType);
        assertFalse(config(compare).faceCancelable);

        // Each retry passes failedNumber one higher than the last: 1 after the first timeout and 2
        // after the second.
        for (int tries = 1; tries <= 2; tries++) {
            FaceComparedActivity check = start(FaceComparedActivity.class, compare);
            assertEquals("人脸识别", text(check, R.id.toolbar_title));
            assertEquals("请保持正脸面对摄像头\n请在光线充足的环境下识别\n", text(check, R.id.tv_des2));
            check.onBackPressed();
            assertFalse(check.isFinishing());
            idle(DETECT_TIME + 1000);
            assertNull(withText(timedOut(), "跳过"));
            tapInDialog("重试");
            compare = nextStarted(check);
            assertEquals(tries, compare.getIntExtra("failedNumber", 0));
            assertTrue(check.isFinishing());
        }
    }

    @Test
    public void faceGateStopsWhenTheIdPhotoIsMissingOrNotReviewed() {
        MainActivity main = loginToMain();
        FaceActivity host = start(FaceActivity.class, new Intent().putExtra("data", coursewareFace(-1)));
        View gate = FaceFragment.Companion.getFragment().getView();
        assertEquals("由于您未上传证件照，请先上传证件照！", text(gate, R.id.text_note));
        assertEquals("请保持正脸面对摄像头\n\n请勿佩戴帽子\n\n", text(gate, R.id.text_1));
        assertEquals("立即上传", text(gate, R.id.button_ok));
        // With no ID photo, the button removes the gate and selects the main screen's last bottom
        // tab, where the photo is uploaded.
        tap(gate.findViewById(R.id.button_ok));
        idle(500);
        assertFalse(FaceFragment.Companion.getFragment().isAdded());
        ViewGroup tabs = main.findViewById(R.id.bottomBar);
        assertTrue(tabs.getChildAt(tabs.getChildCount() - 1).isSelected());

        host = start(FaceActivity.class, new Intent().putExtra("data", coursewareFace(0)));
        gate = FaceFragment.Companion.getFragment().getView();
        assertEquals("您的照片未审核，请联系管理员！", text(gate, R.id.text_note));
        tap(gate.findViewById(R.id.button_ok));
        idle(500);
        assertFalse(FaceFragment.Companion.getFragment().isAdded());
        // For an unreviewed photo the button only closes the gate and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void periodicCheckDuringCoursewareShowsTheNoticeThenTheCompareScreen() {
        loginToMain();
        FaceConfig face = coursewareFace(1);
        // A relative notice path is loaded under the server's base URL.
        face.Alter1 = "/cnapp/notice.aspx?id=N1";
        FaceActivity host = start(FaceActivity.class, new Intent().putExtra("data", face));
        View gate = FaceFragment.Companion.getFragment().getView();
        assertEquals(server.baseUrl() + "/cnapp/notice.aspx?id=N1", shadowOf((WebView) gate.findViewById(R.id.webview)).getLastLoadedUrl());
        // The button counts down from "3(s)" and cannot be clicked until it reads "我已阅读并了解".
        assertEquals("3(s)", text(gate, R.id.button_ok));
        assertFalse(gate.findViewById(R.id.button_ok).isClickable());
        waitFor(() -> "我已阅读并了解".equals(text(gate, R.id.button_ok)));
        tap(gate.findViewById(R.id.button_ok));
        Intent compare = nextStarted(host);
        assertEquals(FaceComparedActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("1001", config(compare).ctid);
        assertEquals(face.AlterMatchMessage, config(compare).AlterMatchMessage);
        // The host stays open behind the compare screen it started.
        assertFalse(host.isFinishing());
    }

    @Test
    public void moocPageTimerOpensTheFaceGateOnceUntilTheCheckEnds() {
        loginToMain();
        grant(Manifest.permission.CAMERA);
        FaceConfig face = coursewareFace(1);
        // With face_db set to 0, the timer opens the picture screen rather than a compare screen.
        face.face_db = 0;
        LiveWebViewActivity page = start(LiveWebViewActivity.class, new Intent().putExtra("title", "财务管理概述")
                .putExtra("url", server.baseUrl() + "/cws/mooc/206/index.html").putExtra("EXTRAS_FACE_CONFIG", face));
        // Nothing starts at 59 s; the gate opens once 60 s have passed.
        idle(59000);
        assertNull(shadowOf(page).getNextStartedActivity());
        idle(1000);
        Intent capture = nextStarted(page);
        assertEquals(FaceTakePictureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("1001", config(capture).ctid);
        assertFalse(config(capture).faceCancelable);
        // Another 120 s starts nothing more, so a pending check is not opened a second time.
        idle(120000);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void moocPageClosedBeforeItsCheckOpensNoFaceGate() {
        grant(Manifest.permission.CAMERA);
        Robolectric.buildActivity(LiveWebViewActivity.class, new Intent().putExtra("url", server.baseUrl() + "/cws/mooc/206/index.html")
                .putExtra("EXTRAS_FACE_CONFIG", coursewareFace(1))).setup().pause().stop().destroy();
        // The page is destroyed before its 60 s timer is due, so when that time passes no gate
        // fragment has been created.
        idle(61000);
        assertNull(FaceFragment.Companion.getFragment());
    }

    @Test
    public void signCapturesEndOnTheirTimeoutWithoutAPicture() {
        // Cleared first so that the final check shows the timed-out capture stored no picture.
        BaseApplication.getInstance().base64Str = null;
        SignFaceComparedActivity live = start(SignFaceComparedActivity.class, null);
        assertEquals("人脸识别", text(live, R.id.toolbar_title));
        live.onBackPressed();
        assertFalse(live.isFinishing());
        idle(DETECT_TIME + 1000);
        assertEquals("人脸识别超时", lastToast());
        assertTrue(live.isFinishing());
        // The live compare finishes with RESULT_CANCELED after its timeout toast, while the
        // picture screen stays open after its own toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(live).getResultCode());

        SignFaceTackPictureActivity picture = start(SignFaceTackPictureActivity.class, null);
        assertEquals("人脸拍照", text(picture, R.id.toolbar_title));
        idle(DETECT_TIME + 1000);
        assertEquals("人脸拍照超时", lastToast());
        assertFalse(picture.isFinishing());
        assertNull(BaseApplication.getInstance().base64Str);
    }
}
