/*
 * Shows the user agreement dialog while the stored KEY_USER_AGREEMENT value is 0, and reports
 * whether it did.
 */
package com.telnevan.gaojijiao.utils;

import com.telnevan.gaojijiao.fragment.UserAgreementDialogFragment;

import me.yokeyword.fragmentation.SupportActivity;

public class UserAgreementUtils {

    public static boolean showDialog(SupportActivity activity, UserAgreementDialogFragment.UserAgreementListener userAgreementListener) {
        // Any non-zero stored value skips the dialog and returns false; this method only reads the
        // key.
        boolean agreementResult = GaoJiJaoSharedPreferences.getValueInt("KEY_USER_AGREEMENT") == 0;
        if (agreementResult) {

            UserAgreementDialogFragment userAgreementDialogFragment = new UserAgreementDialogFragment();
            userAgreementDialogFragment.setCallBack(userAgreementListener);
            // Shown through the platform fragment manager, with no tag.
            userAgreementDialogFragment.show(activity.getFragmentManager(), null);
            return true;
        } else {
            return false;
        }
    }
}
