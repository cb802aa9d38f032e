/*
 * Builds the settings screen, where each row is a layout whose icon and label are filled by
 * initViews and whose click opens a related action: clearing the cache, dialling support, checking
 * for updates, the about page, LogoutActivity, password change, or the privacy page. Whether the
 * support row shows depends on the school URL held by the application. Whether the LogoutActivity
 * row shows depends on appStarInfo.IsAlterZX. During creation it also fetches the remote update
 * description and marks the update row when the remote version is higher than the installed
 * version code. The bottom button clears stored account data and restarts at LoginActivity in a
 * fresh task.
 */
package com.telnevan.gaojijiao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.APPUpdateBean;
import com.telnevan.gaojijiao.kotlin.logout.LogoutActivity;
import com.telnevan.gaojijiao.kotlin.password.ChangePwdActivity;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.presenter.UpdateAppPresenter;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;
import com.rey.material.widget.LinearLayout;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {
    /**
     * Row containers; each one must contain an ImageView with id iv and a TextView with id tv, and
     * the update row must also contain tv_v.
     */
    public LinearLayout layout_clear, layout_call_kf, layout_check_update, layout_about_us, layout_logout, layout_change_pwd, layout_private;

    /**
     * catch_dialog keeps the clear-cache confirmation dialog that layout_clear built most
     * recently.
     */
    private AlertDialog catch_dialog, account_dialog;

    private String TOOLBAR_TITLE = "设置";
    private String CUSTOMER_SERVICE = "在线咨询";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        layout_clear = findViewById(R.id.layout_clean);
        layout_call_kf = findViewById(R.id.layout_call_kf);
        layout_check_update = findViewById(R.id.layout_check_update);
        layout_about_us = findViewById(R.id.layout_about_us);
        layout_logout = findViewById(R.id.layout_logout);
        layout_change_pwd = findViewById(R.id.layout_change_pwd);
        layout_private = findViewById(R.id.layout_private);
        // The click listeners are attached by looking up the same ids as the fields, so they land
        // on the same row views.
        findViewById(R.id.layout_clean).setOnClickListener((view -> {
            layout_clear();
        }));
        findViewById(R.id.layout_call_kf).setOnClickListener((view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
            // placing the call, so no call permission is involved.
            intent.setData(Uri.parse("tel:" + getString(R.string.phone)));
            startActivity(intent);
        }));
        findViewById(R.id.layout_check_update).setOnClickListener(view -> {
            new UpdateAppPresenter(this).start(true);
        });
        findViewById(R.id.layout_about_us).setOnClickListener(view -> {
            startActivity(new Intent(this, AboutActivity.class));
        });
        setTitleAndBackspace(TOOLBAR_TITLE);
        initViews(layout_clear, R.mipmap.ic_clear_cache, "清除缓存");
        initViews(layout_call_kf, R.mipmap.ic_call_kf, CUSTOMER_SERVICE);
        // The school info and its URL must be non-null here, because contains is called on the URL
        // directly.
        String url = BaseApplication.getInstance().getSchoolInfo().getUrl();
        // The support row is visible only when the school URL contains this exact host string;
        // every other school hides it.
        if(url.contains("demo.learning-site.example")){
            layout_call_kf.setVisibility(View.VISIBLE);
        }else {
            layout_call_kf.setVisibility(View.GONE);
        }
        initViews(layout_check_update, R.mipmap.ic_check_update, "检查更新");
        initViews(layout_about_us, R.mipmap.ic_about_us, "关于我们");
        initViews(layout_logout, R.mipmap.ic_logout, "注销账号");
        findViewById(R.id.layout_logout).setOnClickListener((view -> {
            startActivity(new Intent(this, LogoutActivity.class));
        }));
        initViews(layout_change_pwd, R.mipmap.ic_set_change_pwd, "修改密码");
        findViewById(R.id.layout_change_pwd).setOnClickListener((view -> {
            startActivity(new Intent(this, ChangePwdActivity.class));
        }));
        initViews(layout_private, R.mipmap.ic_set_private, "隐私协议");
        findViewById(R.id.layout_private).setOnClickListener((view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url","https://www.course-portal.example/Privacy.html");
            intent.putExtra("title","用户隐私政策");
            startActivity(intent);
        }));
        // If appStarInfo has not been loaded, the row is hidden; it appears only when IsAlterZX
        // equals exactly 1.
        if (BaseApplication.getInstance().appStarInfo != null && BaseApplication.getInstance().appStarInfo.IsAlterZX==1){
            layout_logout.setVisibility(View.VISIBLE);
        }else {
            layout_logout.setVisibility(View.GONE);
        }
        // Runs on every creation of this screen, so the update marker reflects the server state at
        // the moment the screen opens.
        checkUpdate();

        Button logout = findViewById(R.id.btn_logout);
        logout.setOnClickListener(view -> {
            // Account data is cleared before navigating, so LoginActivity starts with no stored
            // session.
            BaseApplication.getInstance().clearAccountInfo();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // Back cannot return to logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * A layout without the iv and tv children, or with children of other types, would fail at
     * these casts or lookups.
     */
    private void initViews(LinearLayout layout, int img, String text) {
        ((ImageView) layout.findViewById(R.id.iv)).setImageResource(img);
        ((TextView) layout.findViewById(R.id.tv)).setText(text);
    }

    public void layout_clear() {
        catch_dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.note))
                .setMessage("确定删除缓存信息?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // just(null) emits a single item, and subscribeOn(io) makes clearCache run
                        // on an IO thread. The success toast and dismiss below therefore run right
                        // away, without waiting for the deletion to finish.
                        Observable
                                .just(null)
                                .subscribeOn(Schedulers.io())
                                .subscribe(clearCache());
                        showToast("清除成功！");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private Action1<Object> clearCache() {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Logs the current thread id, which shows that the clearing runs off the main
                // thread.
                Logger.e("" + Thread.currentThread().getId());
                SDCardUtils.clearCache();
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void checkUpdate() {
        // The host can be overridden with the gjj.update.host system property; "/android/app.json"
        // is appended to either the override or the default host.
        OkGo.get(System.getProperty("gjj.update.host", "https://app.learning-site.example") + "/android/app.json").execute(new JsonCallback<APPUpdateBean>() {
            @Override
            public void onSuccess(APPUpdateBean bean, Call call, Response response) {
                // A null body is ignored, leaving the update marker hidden.
                if (bean == null )return;
                // Example: a remote version of 12 against an installed version code of 11 shows
                // the tv_v marker, while an equal or lower version leaves it untouched; the marker
                // is never hidden again here.
                if(bean.version > AppUtils.getVersionCode()){
                    layout_check_update.findViewById(R.id.tv_v).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failures go only to JsonCallback's own handling, so the marker stays hidden.
                super.onError(call, response, e);
            }
        });


    }
}
