package com.telnevan.gaojijiao.login;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the tests of the start, login and main screens. */
abstract class ShellTest extends AppTest {

    JSONObject startInfo() {
        return server.student("GJ23001").getJSONObject("startInfo");
    }

    /** Whether the main screen shows that tab's fragment. */
    static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        return !fragment(main, type).isHidden();
    }

    /** The dialog of that type that is showing now, or null. */
    static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }
}
