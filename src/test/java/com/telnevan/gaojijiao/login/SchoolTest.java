/*
 * Checks how the school is chosen. A camera-permission note screen starts the QR scanner. A
 * scanned QR is either rejected or becomes the school held by BaseApplication and leads on to
 * login. A QR can also be read from a picture in the album, and scanning a second school gives
 * login a picker between the stored schools. Scans are passed to ScannerActivity.handleResult
 * directly as zxing results rather than through the camera.
 */
package com.telnevan.gaojijiao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.activity.ScannerNoteActivity;
import com.telnevan.gaojijiao.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

public class SchoolTest extends ShellTest {

    /**
     * A zxing Result carrying only the text and the QR_CODE format, with no raw bytes or points.
     */
    private static Result qr(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void scanButtonAsksForTheCameraAndTheSchoolQrOpensLogin() {
        ScannerNoteActivity note = start(ScannerNoteActivity.class, null);
        click(note, R.id.button_scanner);
        // The camera rationale is shown before the permission is answered.
        assertTrue(texts(note.getWindow().getDecorView()).contains("相机权限用于扫描对应学校二维码"));
        answerPermission(Manifest.permission.CAMERA, true);
        Intent scan = nextStarted(note);
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        ScannerActivity scanner = start(ScannerActivity.class, scan);
        // A plain web URL is not a school QR: it gives a failure toast, the scanner stays open and
        // no school is stored.
        scanner.handleResult(qr("https://www.example.com/"));
        assertEquals("二维码内容解析失败,请扫描正确二维码", lastToast());
        assertFalse(scanner.isFinishing());
        assertNull(BaseApplication.getInstance().getSchoolInfo());

        // The server's QR text is accepted: the scanner finishes with RESULT_OK and school sfxy,
        // and only once that result is handed back does the note start login and finish.
        scanner.handleResult(qr(server.qrText()));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("sfxy", BaseApplication.getInstance().getSchoolInfo().getEname());
        returnResult(note, scan, scanner);
        assertEquals(LoginActivity.class.getName(), nextStarted(note).getComponent().getClassName());
        assertTrue(note.isFinishing());
    }

    @Test
    public void refusedCameraLeavesOnlyTheSettingsHint() {
        ScannerNoteActivity note = start(ScannerNoteActivity.class, null);
        click(note, R.id.button_scanner);
        // After a refusal the rationale text disappears; a second tap only toasts the settings
        // hint and starts nothing.
        answerPermission(Manifest.permission.CAMERA, false);
        assertEquals("请打开相机权限", lastToast());
        assertFalse(texts(note.getWindow().getDecorView()).contains("相机权限用于扫描对应学校二维码"));

        click(note, R.id.button_scanner);
        assertEquals("请到设置-权限管理中打开相机权限后再试", lastToast());
        assertNull(shadowOf(note).getNextStartedActivity());
    }

    /**
     * Robolectric's native graphics mode gives real bitmap pixels, which reading a QR from a
     * picture relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void schoolQrFromAPictureInTheAlbum() throws Exception {
        // a pixel a module: enlarged, some texts (the server's port is in it) give codes that the reader misses
        BitMatrix m = new QRCodeWriter().encode(server.qrText(), BarcodeFormat.QR_CODE, 0, 0,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
        // Each module becomes one pixel, 0 for dark and 0xFFFFFF for light, written as a PNG to
        // the file that picture gives.
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", picture("school.png"));

        // Login's menu item starts the scanner (camera already granted), and the scanner's own
        // menu item picks from the album; returning one picture finishes the scanner, and the
        // school name appears on login.
        LoginActivity login = start(LoginActivity.class, null);
        grant(Manifest.permission.CAMERA);
        tap(login.findViewById(R.id.menu_item));
        Intent scan = nextStarted(login);
        ScannerActivity scanner = start(ScannerActivity.class, scan);
        tap(scanner.findViewById(R.id.menu_item));
        Intent pick = nextStarted(scanner);
        returnResult(scanner, pick, pickPictures(pick, 1));
        assertTrue(scanner.isFinishing());
        returnResult(login, scan, scanner);
        assertEquals("示范学院继续教育学院", text(login, R.id.text_school_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTwoSchoolsThePickerChangesTheSchoolUsed() {
        // The second school's QR is JSON with cname, ename and url, scanned twice. Login shows
        // that latest school, along with the arrow that opens the picker.
        scanSchool();
        Result second = qr("{\"cname\":\"第二学院\",\"ename\":\"dexy\",\"url\":\"" + server.baseUrl() + "\"}");
        start(ScannerActivity.class, null).handleResult(second);
        start(ScannerActivity.class, null).handleResult(second);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("第二学院", text(login, R.id.text_school_name));
        assertEquals(View.VISIBLE, login.findViewById(R.id.image_arrows).getVisibility());

        // Robolectric keeps the window hidden: the system's "visible" starts the logo's image request
        login.findViewById(R.id.image_top_article).onVisibilityAggregated(true);
        click(login, R.id.text_school_name);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup still lists only two schools, although the second one was scanned twice.
        assertEquals(Arrays.asList("示范学院继续教育学院", "第二学院"), texts(popup.findViewById(R.id.recycler)));
        // Picking the first school switches the stored school back to sfxy; the logo is then
        // requested from the path built from that ename and shown in the drawee view.
        pick("示范学院继续教育学院");
        assertEquals("示范学院继续教育学院", text(login, R.id.text_school_name));
        assertEquals("sfxy", BaseApplication.getInstance().getSchoolInfo().getEname());
        waitFor(() -> server.lastRequest("/login/images/qrcode/sfxy_logo.png") != null);
        SimpleDraweeView logo = login.findViewById(R.id.image_top_article);
        waitFor(() -> logo.getHierarchy().hasImage());
    }
}
