/*
 * One static field holds the loading dialog, so showing a new one always closes the old one first.
 * The message dialogs come in two kinds: a DialogFragment built from SimpleDialog.Builder, shown
 * through a FragmentManager, and plain SimpleDialogs tied to a Context. Every listener passed in
 * must be non-null, because the click handlers call it directly.
 */
package com.telnevan.gaojijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * The app's one loading dialog and its message dialogs. The Context dialogs can't be cancelled and
 * stay open until a listener dismisses them; the FragmentManager dialog closes on either action.
 */
public class DialogUtils {
    /**
     * Holds the dialog, and through it its Activity, until disMissLoadingDialog runs.
     */
    private static android.app.Dialog loadingDialog;

    public interface OnDialogListener {
        void onPositiveActionClicked(SimpleDialog.Builder builder);

        void onNegativeActionClicked();
    }

    public interface OnDialogListener1 {
        void onActionClicked(Dialog dialog);
    }

    public interface OnDialogListener2 {
        void onPositiveActionClicked(Dialog dialog);

        void onNegativeActionClicked(Dialog dialog);
    }

    /**
     * Replaces the loading dialog shown before, if any.
     */
    public static void showLoadingDialog(Context context) {
        disMissLoadingDialog();
        // No dialog is shown for a null context or a finishing Activity, and the field stays null.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;
        loadingDialog = new android.app.Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(context));
        // The transparent window leaves only the spinner visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches don't close it, but the back key can still cancel it, because
        // setCancelable is left at its default.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void disMissLoadingDialog() {
        // dismiss is only attempted on a showing dialog; the field is cleared in every case, so
        // the next call starts fresh.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
                e.printStackTrace();
            }
        }
        loadingDialog = null;
    }

    /**
     * positive and negative default to 确定 and 取消.
     */
    public static void showDialog(FragmentManager fm, String title, String message, String positive, String negative,
                                  final OnDialogListener listener) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The listener runs before super, so it still sees the builder before the fragment
                // is dismissed.
                listener.onPositiveActionClicked(this);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                listener.onNegativeActionClicked();
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.message(message);
        builder.title(title);
        builder.positiveAction(positive != null ? positive : "确定");
        builder.negativeAction(negative != null ? negative : "取消");
        // Shown without a tag, so repeated calls stack new dialogs rather than replacing one.
        DialogFragment.newInstance(builder).show(fm, null);
    }

    public static void showDialog(Context context, String title, String content, String positive, String negative,
                                  final OnDialogListener2 listener) {
        final SimpleDialog dialog = simpleDialog(context, title, content, positive);
        dialog.negativeAction(negative);
        // The listener gets the dialog, because nothing else closes it.
        dialog.positiveActionClickListener(view -> listener.onPositiveActionClicked(dialog));
        dialog.negativeActionClickListener(view -> listener.onNegativeActionClicked(dialog));
        dialog.show();
    }

    public static void showDialog(Context context, String title, String content, String positive, final OnDialogListener1 listener) {
        final SimpleDialog dialog = simpleDialog(context, title, content, positive);
        dialog.positiveActionClickListener(view -> listener.onActionClicked(dialog));
        dialog.show();
    }

    private static SimpleDialog simpleDialog(Context context, String title, String content, String positive) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.title(title);
        dialog.message(content);
        dialog.positiveAction(positive);
        // Neither the back key nor an outside touch closes it; only the listener can.
        dialog.setCancelable(false);
        return dialog;
    }
}
