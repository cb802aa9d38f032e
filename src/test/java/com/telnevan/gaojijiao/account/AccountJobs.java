package com.telnevan.gaojijiao.account;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.activity.SettingActivity;
import com.telnevan.gaojijiao.fragment.AccountFragment;

import org.robolectric.shadows.ShadowToast;

/** Steps shared by the account tests. */
abstract class AccountJobs extends AppTest {

    /** The account tab of the main screen (after a login, if none yet). */
    AccountFragment accountTab() {
        if (main == null) loginToMain();
        return tab("我的", AccountFragment.class);
    }

    /** From the account tab's settings icon, the settings screen as the app opens it. */
    SettingActivity settings() {
        tap(accountTab().getView().findViewById(R.id.menu_item));
        return start(SettingActivity.class, started(SettingActivity.class));
    }

    /** A login on the login screen that the server refuses: the message shown. */
    static String loginRefused(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.text_view_user_name, user);
        type(login, R.id.text_view_password, password);
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor(() -> lastToast() != null);
        return lastToast();
    }
}
