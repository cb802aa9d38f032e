/*
 * Checks the server for a newer build and, when the server version code exceeds the installed one,
 * shows a dialog listing the new features with an update button that opens the update URL in the
 * system browser. The check goes through UpdateModle with a listener, and a null result or a
 * failed request changes nothing on screen. For a forced update the negative button has no label
 * and its action ends the process. showMustBeUpgraded is a separate blocking notice that the user
 * cannot dismiss.
 */
package com.telnevan.gaojijiao.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.APPUpdateBean;
import com.telnevan.gaojijiao.contract.UpdateAppContract;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.UpdateModle;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.rey.material.app.Dialog;

import okhttp3.Response;

/**
 * APP更新
 */

public class UpdateAppPresenter implements UpdateAppContract.Presenter {

    private Context context;
    /**
     * One model per presenter, created with the field so start can run right after construction.
     */
    private UpdateModle updateModle = new UpdateModle();

    public UpdateAppPresenter(Context context) {
        this.context = context;
    }

    /**
     * showUpToDate true adds an "already newest" toast when no update exists. start() passes
     * false, so the automatic check stays silent. A failed check is always silent.
     */
    @Override
    public void start(final boolean showUpToDate) {
        //先获取是否需要更新
        updateModle.checkUpdate(new LoadObjectListener<APPUpdateBean>() {
            @Override
            public void onSuccess(APPUpdateBean updateBean, Object... objects) {
                if (updateBean == null) {
                    return;
                }
                //服务器版本号大于当前版本号则提示更新
                if (updateBean.version > AppUtils.getVersionCode()) {
                    // Only a strictly higher server version code opens the dialog. For example,
                    // server 12 vs installed 11 shows it; 11 vs 11 shows the toast only if
                    // showUpToDate.
                    showDialog(updateBean);
                } else {
                    if (showUpToDate) {
                        ToastUtils.showToast(context, R.string.str_new);
                    }
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
            }
        });
    }

    @Override
    public void start() {
        this.start(false);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 显示更新内容对话框
     */
    public void showDialog(final APPUpdateBean updateBean) {

        String title = "发现新版本：" + updateBean.versionLabel;
        StringBuilder updataContent = new StringBuilder();
        // Each feature is followed by a newline. Two features "a", "b" give "a\nb\n".
        for (String content : updateBean.features) {
            updataContent.append(content).append("\n");
        }

        // For a forced update the negative button text is empty instead of the postpone label.
        String negativeText = updateBean.force ? "" : "暂不更新";

        DialogUtils.showDialog(context,
                title,
                updataContent.toString(),
                "立即更新", negativeText, new DialogUtils.OnDialogListener2() {
                    @Override
                    public void onPositiveActionClicked(Dialog dialog) {
                        //用浏览器打开更新地址
                        toWebView(updateBean.updateUrl);
                    }

                    @Override
                    public void onNegativeActionClicked(Dialog dialog) {
                        //如果强制更新，直接退出程序
                        if (updateBean.force)
                            System.exit(0);

                        // This line is reached only when the update is not forced; a forced update
                        // has already ended the process above, so it cannot be skipped this way.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 显示提示对话框
     */
    public void showMustBeUpgraded() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, and both buttons have empty text and do-nothing handlers, so back
        // presses, outside touches and the buttons all leave the notice open.
        builder.setTitle("提示")
                .setCancelable(false)
                .setMessage("必须升级到最新版本才能正常使用，已经使用系统工具进行下载，请耐心等待，下载完成后安装")
                //设置部分按钮文字为空，并实现点击无反应
                .setPositiveButton("", (dialog, which) -> {//do nothing
                }).setNegativeButton("", (dialog, which) -> {//do nothing
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开系统Web浏览器
     *
     * @param url -浏览器打开地址
     */
    public void toWebView(String url) {
        // Any exception from starting the view intent, for example when no app can handle the URL,
        // falls back to a toast that points to the platform's APP download area.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            ToastUtils.showToast("因部分手机无法调用系统浏览器，如无法直接更新，请到学习平台首页“APP下载”处重新扫码下载！");
        }
    }
}
