// Stands in for rey5137 material's Dialog: a dialog with a title, a message or content view and
// positive / negative actions; an action without its own listener dismisses the dialog.
package com.rey.material.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final android.widget.Button mPositive;
    /**
     * Only positive and negative actions exist in this stub; rey material's Dialog also has a
     * neutral one.
     */
    private final android.widget.Button mNegative;

    public Dialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 4);
        mTitle = addText(root, 18, pad / 2);
        mMessage = addText(root, 15, pad / 2);
        mContent = new FrameLayout(context);
        root.addView(mContent);
        LinearLayout actions = new LinearLayout(context);
        actions.setGravity(Gravity.END);
        root.addView(actions);
        mNegative = addAction(actions);
        mPositive = addAction(actions);
        setContentView(root);
    }

    private TextView addText(LinearLayout root, int sp, int bottom) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setPadding(0, 0, 0, bottom);
        view.setVisibility(View.GONE);
        root.addView(view);
        return view;
    }

    private android.widget.Button addAction(LinearLayout actions) {
        android.widget.Button button = new android.widget.Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
        button.setVisibility(View.GONE);
        button.setOnClickListener(v -> dismiss());
        actions.addView(button);
        return button;
    }

    private Dialog label(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public Dialog title(CharSequence title) {
        return label(mTitle, title);
    }

    public Dialog message(CharSequence message) {
        return label(mMessage, message);
    }

    public Dialog positiveAction(CharSequence text) {
        return label(mPositive, text);
    }

    public Dialog negativeAction(CharSequence text) {
        return label(mNegative, text);
    }

    public Dialog positiveActionClickListener(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
        return this;
    }

    public Dialog negativeActionClickListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
        return this;
    }

    public Dialog contentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
        return this;
    }

    /** What a {@link DialogFragment} shows; the fragment hands the action clicks back here. */
    public static class Builder {
        private CharSequence mTitle, mMessage, mPositive, mNegative;
        protected Dialog mDialog;

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder message(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder positiveAction(CharSequence text) {
            mPositive = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            mNegative = text;
            return this;
        }

        public Dialog build(Context context) {
            mDialog = onBuild(context);
            return mDialog.title(mTitle).message(mMessage).positiveAction(mPositive).negativeAction(mNegative);
        }

        /**
         * This stub takes no style; rey material's Builder passes its style id to onBuild.
         */
        protected Dialog onBuild(Context context) {
            return new Dialog(context);
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }
    }
}
