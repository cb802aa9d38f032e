/*
 * Shows long-duration toasts in a custom layout, centred or near the bottom, through the
 * application context, so callers need no Activity. The public entry points end in
 * showToastLongCenter or showToastLongBottom. Those drop null messages and ones starting with
 * "canceled" or "socket", and replace a bare "timeout" with a fixed network-error message. The
 * showToastInUIQueue variants post that work onto the main looper so background threads can call
 * them.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseApplication;

public class ToastUtils {

    /**
     * Resolves the string on the caller's context; a null context returns without showing
     * anything. Despite the name, the toast is long and centred, as on every other path here.
     */
    public static void showToast(Context context, int resId) {
        if (context == null)
            return;
        CharSequence text = context.getText(resId);
        showToast(text);
    }

    public static void showToastLong(Context context, int resId) {
        if (context == null)
            return;
        CharSequence text = context.getText(resId);
        showToastLong(text);
    }

    public static void showToast(CharSequence msg) {
        showToastLongCenter(msg);
    }

    /**
     * Uses the application context from BaseApplication, so unlike the Context overloads there is
     * no null check; an unknown id throws from getString.
     */
    public static void showToast(int msgId) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        CharSequence msg = context.getResources().getString(msgId);
        showToastLongCenter(msg);
    }
    public static void showToastLong(CharSequence msg) {
        showToastLongCenter(msg);
    }

    public static void showToastLongBottom(CharSequence msg) {
        if (msg == null) {
            return;
        }
        // Both prefix checks run on the lower-cased but untrimmed text, so " Canceled" with a
        // leading space still shows, while the timeout check below trims first.
        if (msg.toString().toLowerCase().startsWith("canceled") || msg.toString().toLowerCase().startsWith("socket")) {
            return;
        }
        if (msg.toString().toLowerCase().trim().equals("timeout")) {
            msg = "网络异常，请重试";
        }
        // makeText supplies the duration, but its default view is replaced by the inflated toast
        // layout, so the text is set again on tv_toast_msg, the view that actually displays.
        Toast mToast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance().getApplicationContext());
        View vToast = inflater.inflate(R.layout.toast, null);
        TextView tvMsg = vToast.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);
        mToast.setView(vToast);

        // Anchors to the bottom edge, lifted by 150 pixels; setGravity offsets are in pixels.
        mToast.setGravity(Gravity.BOTTOM, 0, 150);

        mToast.show();
    }
    public static void showToastLongCenter(CharSequence msg) {
        if (msg == null) {
            return;
        }
        if (msg.toString().toLowerCase().startsWith("canceled") || msg.toString().toLowerCase().startsWith("socket")) {
            return;
        }
        if (msg.toString().toLowerCase().trim().equals("timeout")) {
            msg = "网络异常，请重试";
        }
        Toast mToast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance().getApplicationContext());
        View vToast = inflater.inflate(R.layout.toast, null);
        TextView tvMsg = vToast.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);

        mToast.setView(vToast);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }
    /**
     * This method is used for thread which is not in UI thread call toast in
     * UI thread msg
     * 上下文null退出
     * @param context the context used to resolve the message text.
     * @param msgId   msg.
     */
    public static void showToastInUIQueue(Context context, int msgId) {
        if (context == null)
            return;
        CharSequence msg = context.getText(msgId);
        showToastInUIQueue(msg);
    }

    /**
     * Posts to a Handler on the main looper so a caller on a worker thread never touches the toast
     * APIs itself; the final message is captured and shown later, after this method has returned.
     */
    public static void showToastInUIQueue(final CharSequence msg) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                showToastLong(msg);
            }
        });
    }

    public static void showToastInUIQueue(final int msgId) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // The string is resolved inside the runnable, on the main thread, rather than on
                // the calling thread.
                Context context = BaseApplication.getInstance().getApplicationContext();
                CharSequence msg = context.getResources().getString(msgId);
                showToastLongCenter(msg);
            }
        });
    }
}
