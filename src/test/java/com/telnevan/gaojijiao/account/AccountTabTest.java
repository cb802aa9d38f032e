/*
 * Tests the account tab's WebView page and the JavaScript bridge it exposes as "android". reloads
 * clears the shadow's last URL, runs an action and reports whether anything was loaded; it is used
 * to check reloads after a pull, after a retry and after a photo upload. Each test starts from a
 * login through AccountJobs, and some go on through the app's permission request, picture picker
 * or scanner screens. The school server then checks the result: the photo it stored, or the
 * face-config request it must never receive.
 */
package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

public class AccountTabTest extends AccountJobs {

    private static boolean reloads(WebView web, Runnable action) {
        // Clearing the shadow's field makes a non-null URL afterwards prove that the action itself
        // loaded a page.
        ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
        action.run();
        idle();
        return shadowOf(web).getLastLoadedUrl() != null;
    }

    private static AccountFragment.webAppInterface bridge(AccountFragment tab) {
        // The object the page calls as "android", so the tests invoke the bridge methods directly
        // as the page would.
        return (AccountFragment.webAppInterface) shadowOf(tab.webView).getJavascriptInterface("android");
    }

    @Test
    public void accountTabShowsTheStudentPageAndReloadsIt() {
        AccountFragment tab = accountTab();
        // The expected address is built from the stored login token and the fixed ename value.
        String page = server.baseUrl() + "/cnapp/information.aspx?token=" + GaoJiJaoSharedPreferences.getValue("token") + "&ename=sfxy";
        assertEquals(page, shadowOf(tab.webView).getLastLoadedUrl());
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe_refresh_layout);
        // Taken by reflection because no swipe gesture is simulated; calling it is the same as a
        // user's pull.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        assertTrue(reloads(tab.webView, pull::onRefresh));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a pull loads nothing and the tab switches to its error status.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(reloads(tab.webView, pull::onRefresh));
        assertEquals(MultiStatusLayout.STATUS_ERROR, tab.multi_status_layout.getViewStatus());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, tapping the retry text loads the same page again and restores
        // the content status.
        assertTrue(reloads(tab.webView, () -> withText(tab.multi_status_layout, "加载失败，点击重试").performClick()));
        assertEquals(page, shadowOf(tab.webView).getLastLoadedUrl());
        assertEquals(MultiStatusLayout.STATUS_CONTENT, tab.multi_status_layout.getViewStatus());
    }

    @Test
    public void uploadPhotoSendsThePickedPictureAndReloads() throws Exception {
        AccountFragment tab = accountTab();
        bridge(tab).UploadPhoto();
        // Denying storage access ends the upload with the permission toast and opens no picker.
        answerPermission(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertEquals("请打开存储权限", lastToast());

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a 300 by 400 JPEG into the public Pictures folder, so the picker has one picture
        // to offer.
        try (FileOutputStream out = new FileOutputStream(picture("me.jpg"))) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bridge(tab).UploadPhoto();
        Intent pick = started(PictureSelectorActivity.class);
        PictureSelectorActivity picker = pickPictures(pick, 1);
        // The upload starts when the picker's result is handed back to the main screen; the page
        // reload follows the success toast.
        assertTrue(reloads(tab.webView, () -> {
            returnResult(main, pick, picker);
            waitFor(() -> "照片上传成功".equals(lastToast()));
        }));
        assertFalse(server.student("GJ23001").getString("photo").isEmpty());
    }

    @Test
    public void scanningPhotoReadsTheFaceQrAndOpensTheFaceCheck() {
        AccountFragment tab = accountTab();
        grant(Manifest.permission.CAMERA);
        bridge(tab).ScanningPhoto();
        Intent scan = started(ScannerActivity.class);
        assertTrue(scan.getBooleanExtra("TAG_FACE", false));
        ScannerActivity scanner = start(ScannerActivity.class, scan);

        // A face code made for another student is refused with a toast, and the scanner stays
        // open.
        scanner.handleResult(new Result(server.faceQrText("GJ23002", "1003", 2), null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> "二维码与当前登录的学生不符".equals(lastToast()));

        // The logged-in student's code opens the face check inside the scanner and stores the
        // code's type, here 2.
        scanner.handleResult(new Result(server.faceQrText("GJ23001", "1003", 2), null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> scanner.getFragmentManager().getFragments().contains(FaceFragment.Companion.getFragment()));
        assertEquals(2, GaoJiJaoSharedPreferences.getValueInt("KEY_FACE_TYPE"));
    }

    @Test
    public void outsideLinksOfThePageOpenInTheBrowserNotBesideTheBridge() {
        AccountFragment tab = accountTab();
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        String own = server.baseUrl() + "/cnapp/notice.aspx", outside = "https://www.example.com/";
        // The server's own page is loaded inside the WebView.
        assertTrue(client.shouldOverrideUrlLoading(tab.webView, own));
        assertEquals(own, shadowOf(tab.webView).getLastLoadedUrl());
        // An outside link is consumed without loading, so the WebView keeps the previous address,
        // and the link leaves as the data of a started screen.
        assertTrue(client.shouldOverrideUrlLoading(tab.webView, outside));
        assertEquals(own, shadowOf(tab.webView).getLastLoadedUrl());
        assertEquals(outside, nextStarted(main).getDataString());
    }

    @Test
    public void aFaceCodeOfAnotherHostOrWithoutItsTypeIsRefusedWithoutTheToken() {
        loginToMain();
        ScannerActivity scanner = start(ScannerActivity.class, new Intent(main, ScannerActivity.class).putExtra(ScannerActivity.TAG_FACE, true));
        String qr = server.faceQrText("GJ23001", "1003", 2);
        // Two altered codes, one with the host changed and one without its ksType parameter, must
        // each fail the same way.
        for (String code : new String[]{qr.replace("127.0.0.1", "localhost"), qr.replace("ksType=2&", "")}) {
            assertNotEquals(qr, code);
            ShadowToast.reset();
            scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
            idle();
            assertEquals("请扫描正确二维码", lastToast());
        }
        // No face-config request reached the server, so the token was never sent for a refused
        // code.
        assertNull(server.lastRequest("/cnApp/ExamFaceConf.aspx"));
    }
}
