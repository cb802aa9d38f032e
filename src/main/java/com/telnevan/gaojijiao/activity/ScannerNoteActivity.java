/*
 * Runs the school verification screen, whose one button opens ScannerActivity for a result once
 * camera permission is available. A RESULT_OK reply under the request code moves the user to
 * LoginActivity and closes this screen. Before asking for permission, onClickScanner checks an
 * application-wide permissionDenied flag. If the permission was refused earlier, the user only
 * gets a hint to enable it in settings. Otherwise an explanatory popup is shown, and
 * getPermissionsAndDoNext requests the permission, dismisses that popup, and either launches the
 * scanner or records the refusal.
 */
package com.telnevan.gaojijiao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.kotlin.view.popup.XpopupUtils;
import com.rey.material.widget.Button;
import com.tbruyelle.rxpermissions.RxPermissions;

public class ScannerNoteActivity extends BaseActivity {

    /**
     * Request code for the ScannerActivity launch; onActivityResult advances only when this code
     * comes back with RESULT_OK.
     */
    private static final int code = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_note);
        // Assigns the toolbar field inherited from BaseActivity, which the title lookup below
        // depends on.
        toolbar = findViewById(R.id.toolbar);
        Button btn_scanner = findViewById(R.id.button_scanner);
        btn_scanner.setOnClickListener(v -> onClickScanner(v));
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("学校验证");
    }

    /**
     * 点击该按钮，启动
     */
    private void onClickScanner(View v) {
        RxPermissions rxPermissions = RxPermissions.getInstance(BaseApplication.getInstance());
        boolean isGranted = rxPermissions.isGranted(Manifest.permission.CAMERA);
        if (!isGranted) {
            // permissionDenied is kept on the application instance and set after a refusal, so
            // every later tap in this process shows the settings hint instead of asking again.
            if (BaseApplication.getInstance().permissionDenied) {
                ToastUtils.showToast("请到设置-权限管理中打开相机权限后再试");
                return;
            } else {
                // The popup stays open while the request runs; the request callback dismisses it.
                XpopupUtils.instance.showPermissionPopup(this,"相机权限用于扫描对应学校二维码");
            }
        }
        // Reached when permission is already granted or after the popup is shown; the request
        // result alone decides whether the scanner opens.
        getPermissionsAndDoNext();
    }


    /**
     * 获取相机权限并进行后续操作
     */
    private void getPermissionsAndDoNext() {
        RxPermissions
                .getInstance(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(permit -> {
                    // Dismiss runs on every result, including when no popup was shown because
                    // permission was already granted.
                    XpopupUtils.instance.dismiss();
                    if (permit) {
                        startActivityForResult(new Intent(this, ScannerActivity.class), code);
                    } else {
                        ToastUtils.showToast("请打开相机权限");
                        BaseApplication.getInstance().permissionDenied = true;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other result leaves the user on this screen.
        if (requestCode == code && resultCode == RESULT_OK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
