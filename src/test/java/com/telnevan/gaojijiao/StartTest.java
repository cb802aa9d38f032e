/*
 * Checks the launch: the application is the app's BaseApplication, and the package's launcher
 * intent opens ScannerNoteActivity. That screen shows its title and a visible scan button. By then
 * the app's database file exists.
 */
package com.telnevan.gaojijiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnevan.gaojijiao.activity.ScannerNoteActivity;
import com.telnevan.gaojijiao.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheSchoolCheckScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // Resolved from the manifest through the package manager, so the assertion checks the
        // declared launcher entry rather than a hand-built intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ScannerNoteActivity.class.getName(), launch.getComponent().getClassName());
        ScannerNoteActivity screen = start(ScannerNoteActivity.class, launch);
        assertEquals("学校验证", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.button_scanner).isShown());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("gk_green.db").exists());
    }
}
