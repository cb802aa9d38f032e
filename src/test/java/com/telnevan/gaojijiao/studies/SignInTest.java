/*
 * Tests the new class schedule's sign-in flow. openSchedule sets permissions and the GPS state,
 * opens the schedule screen through its controller, and waits for its two rows. signAt taps a
 * row's sign button and then supplies a location. Outcomes are read from toasts, dialogs tagged
 * "33", started intents, and whether the sign request reached the server.
 */
package com.telnevan.gaojijiao.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.studies.TermQueryBaseActivity;
import com.telnevan.gaojijiao.kotlin.live.sign.AddressDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.sign.OutOfRangeDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceComparedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;

/** The new class schedule (IsUsingNewArrang 1) and its attendance sign-in. */
public class SignInTest extends AppTest {
    private static final String SIGN = "/cnApp/CourseArranySignFaceMatch.aspx";
    /**
     * Kept so that a test can move the screen through its lifecycle before a location arrives.
     */
    private ActivityController<TermQueryBaseActivity> screen;
    private TermQueryBaseActivity schedule;
    private RecyclerView list;

    private void openSchedule(boolean located) {
        // Location permissions are granted only when located is true. Otherwise the sign button
        // must ask for them, as signInAsksForLocationThenForGps checks.
        if (located) grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(located);
        home();
        screen = Robolectric.buildActivity(TermQueryBaseActivity.class, tile(1)).setup();
        schedule = screen.get();
        list = top(schedule).findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).size() == 2);
    }

    /** Taps a row's sign button; the phone then finds itself at a place (WGS84). */
    private void signAt(int row, double lat, double lon) {
        tap(row(list, row).findViewById(R.id.button_sign));
        locate(lat, lon);
    }

    @Test
    public void signInWithinTheAreaSignsAndShowsTheTime() {
        openSchedule(true);
        String row = rows(list).get(0);
        assertTrue(row, row.contains("经济法") && row.contains("教学楼A201") && row.contains("待签到"));
        tap(row(list, 0).findViewById(R.id.tv_address));
        // Tapping the address shows the full classroom name in a dialog fragment tagged "33", the
        // same tag the out-of-range dialog uses.
        assertEquals("教学楼A201", ((AddressDialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("33")).getText());
        tap(row(list, 0).findViewById(R.id.button_sign)); // a second tap before the fix
        signAt(0, 39.901, 116.3849);
        waitFor(() -> "签到成功".equals(lastToast()));
        SchoolServer.Req sent = server.lastRequest(SIGN);
        assertEquals("A01", sent.param("ArrangID"));
        // A successful sign sends the arrangement id A01 with CollectState 1. The row then reloads
        // to show both 已签到 and 已出勤.
        assertEquals("1", sent.param("CollectState"));
        waitFor(() -> rows(list).size() == 2 && rows(list).get(0).contains("已签到"));
        assertTrue(rows(list).get(0).contains("已出勤"));
    }

    @Test
    public void signInOutsideTheAreaShowsHowFarAway() {
        openSchedule(true);
        // A point outside the class's area shows how far away it is, 879, and no sign request is
        // sent.
        signAt(0, 39.9087, 116.3975);
        DialogFragment d = (DialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("33");
        assertTrue(d instanceof OutOfRangeDialogFragment);
        assertTrue(texts(d.getView()).toString(), texts(d.getView()).toString().contains("879"));
        assertNull(server.lastRequest(SIGN));
    }

    @Test
    public void signInAsksForLocationThenForGps() {
        openSchedule(false);
        tap(row(list, 0).findViewById(R.id.button_sign));
        ShadowActivity.PermissionsRequest asked = shadowOf(schedule).getLastRequestedPermission();
        // Only the low 16 bits are compared, where the requested code 66 sits.
        assertEquals(66, asked.requestCode & 0xffff);
        grant(asked.requestedPermissions);
        // Reports both permissions as granted (0 is PERMISSION_GRANTED). With GPS off, the screen
        // must then show the GPS dialog.
        schedule.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        idle();
        assertTrue(texts(dialog()).toString(), texts(dialog()).toString().contains("GPS未开启"));
        tapInDialog("去打开");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(schedule).getAction());
    }

    @Test
    public void leavingBeforeTheFixSignsNothing() {
        openSchedule(true);
        tap(row(list, 0).findViewById(R.id.button_sign));
        // The screen is destroyed before a location arrives, so the late location must not send a
        // sign request.
        screen.pause().stop().destroy();
        locate(39.901, 116.3849);
        assertNull(server.lastRequest(SIGN));
    }

    @Test
    public void faceSignInOpensTheFaceCheck() {
        openSchedule(true);
        // Row 1's class needs a face check, so a location inside the area opens the face check
        // screen instead of signing.
        signAt(1, 39.901, 116.3849);
        assertEquals(SignFaceComparedActivity.class.getName(), nextStarted(schedule).getComponent().getClassName());
        assertNull(server.lastRequest(SIGN));
    }
}
