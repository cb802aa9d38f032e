/*
 * Runs the student login screen. A school must be chosen first; initEvent shows that school's name
 * and logo and enables a list picker when more than one school is saved. The login button checks
 * the fields and hands the credentials to the presenter, which reports back through loginOK,
 * loginError and the loading hooks. A scan that returns RESULT_OK and a pick from the list both
 * re-run initEvent, and a pick also stores the school as the current one.
 */
package com.telnevan.gaojijiao.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.LoginInfo;
import com.telnevan.gaojijiao.contract.LoginContract;
import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.model.SchoolInfoModel;
import com.telnevan.gaojijiao.presenter.LoginPresenter;
import com.telnevan.gaojijiao.utils.PopupWindowList;
import com.telnevan.gaojijiao.utils.ScreenUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.kotlin.view.popup.XpopupUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, PopupWindowList.PopupWindowListCallBack<SchoolInfo> {

    /**
     * 如果不为空在展示吐司
     */
    public static final String MESSAGE_KEY = "message_key";
    SimpleDraweeView image_top_article;
    EditText text_view_user_name;
    EditText text_view_password;
    TextView text_school_name;
    ImageView image_arrows;
    /**
     * Login clicks use this without a null check, so it must be set before the button is pressed.
     */
    LoginContract.Presenter mPresenter;

    /**
     * Request code for the scanner activity, matched again in onActivityResult.
     */
    private final int code = 1001;
    private PopupWindowList<SchoolInfo> popupWindowList;
    private SchoolInfoModel model;
    private List<SchoolInfo> schoolInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();

    }

    private void initView() {
        text_view_user_name = findViewById(R.id.text_view_user_name);
        text_view_password = findViewById(R.id.text_view_password);
        text_school_name = findViewById(R.id.text_school_name);
        image_top_article = findViewById(R.id.image_top_article);
        image_arrows = findViewById(R.id.image_arrows);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The school check runs before the field check, so with no school only the scan
                // prompt shows.
                SchoolInfo schoolInfo = BaseApplication.getInstance().getSchoolInfo();
                if (schoolInfo == null) {
                    ToastUtils.showToast("请先扫描学校二维码");
                    return;
                }
                if (!TextUtils.isEmpty(text_view_user_name.getText().toString().trim()) && !TextUtils.isEmpty(text_view_password.getText().toString().trim())) {
                    // Both fields are trimmed, and only the user name is upper-cased, e.g. " ab12
                    // " becomes "AB12".
                    mPresenter.onLogin(text_view_user_name.getText().toString().trim().toUpperCase(), text_view_password.getText().toString().trim());
                } else {
                    ToastUtils.showToast("请输入用户名密码");
                }
            }
        });

        String message = getIntent().getStringExtra(MESSAGE_KEY);
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }

        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("学生登录");
        toolbar.inflateMenu(R.menu.menu_item);
        MenuTextView menuTextView = (MenuTextView) toolbar.getMenu()
                .findItem(R.id.menu_item)
                .getActionView();
        menuTextView.setMenuTextView(getString(R.string.icon_scan), v -> {
            //判断 相机权限
            if (!RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.CAMERA)) {
                // Once a request has been denied, the flag set in getPermissionsAndDoNext stops
                // further requests and points the user to system settings instead.
                if (BaseApplication.getInstance().permissionDenied) {
                    ToastUtils.showToast("相机权限用于扫描学校二维码，请到设置-权限管理中打开相机权限后再试");
                    return;
                }
                //弹出提示弹框
                XpopupUtils.instance.showPermissionPopup(this, "相机权限用于扫描学校二维码");
            }
            // Also reached when the permission is already granted; the request then reports
            // granted and the scanner opens directly.
            getPermissionsAndDoNext();

        });

        // The model reads and updates saved schools through the shared DAO session.
        model = new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());

        // The presenter instance is not kept here; mPresenter comes only from setPresenter.
        new LoginPresenter(this);
    }


    private void getPermissionsAndDoNext() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    // The explanation popup is dismissed on either outcome.
                    XpopupUtils.instance.dismiss();
                    if (granted) {
                        startActivityForResult(new Intent(LoginActivity.this, ScannerActivity.class), code);
                    } else {
                        ToastUtils.showToast("请打开相机权限");
                        BaseApplication.getInstance().permissionDenied = true;
                    }
                });
    }


    /**
     * Flips on each showSchoolList call; a call while it is true only clears it and opens nothing,
     * and onItemClick resets it to false.
     */
    private boolean isPopShow = false;

    private void initEvent() {
        SchoolInfo schoolInfo = BaseApplication.getInstance().getSchoolInfo();
        if (schoolInfo != null) {
            text_school_name.setText(schoolInfo.getCname());
            // String.replace swaps every '?' in the logo URL template for the school's ename
            // before the base URL is applied.
            image_top_article.setImageURI(Uri.parse(Urls.getBaseUrlPathNoTooken(Urls.URL_SCHOOL_LOGO.replace("?", schoolInfo.getEname()))));
            schoolInfos = model.loadAll();    //数据库学校数据大于1所时才弹出选择学校窗口
            // E.g. with one saved school, the arrow is hidden and both click listeners are
            // removed, so the header cannot open the picker.
            if (schoolInfos.size() > 1) {
                image_arrows.setVisibility(View.VISIBLE);
                image_top_article.setOnClickListener(v -> {
                    showSchoolList();
                });
                text_school_name.setOnClickListener(v -> {
                    showSchoolList();
                });
            } else {
                image_arrows.setVisibility(View.GONE);
                image_top_article.setOnClickListener(null);
                text_school_name.setOnClickListener(null);
            }

        }
    }

    /**
     * 显示弹窗选择学校
     */
    private void showSchoolList() {
        if (!isPopShow) {
            isPopShow = true;
            // The popup is built once and reused on later calls.
            if (popupWindowList == null) popupWindowList = new PopupWindowList<>(this);
            // The width is three quarters of the screen, with the integer division done first: a
            // 1080 px screen gives 1080 / 4 * 3 = 810.
            popupWindowList.showList(this, text_school_name, schoolInfos, ScreenUtils.getScreenWidth() / 4 * 3, 4);
        } else {
            isPopShow = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == code && resultCode == RESULT_OK) {
            // Only a successful scan refreshes the header; a cancelled scan leaves it unchanged.
            initEvent();
        }
    }

    @Override
    public void showLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        super.disMissLoadingDialog();
    }

    @Override
    public void loginOK(LoginInfo loginInfo) {
        startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("data", loginInfo));
        // Finishing removes the login screen, so going back from MainActivity does not return to
        // it.
        finish();
    }

    @Override
    public void loginError(LoginInfo loginInfo) {
        showToast(loginInfo.message);
    }

    @Override
    public void showToast(Object message) {
        super.showToast(message);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDismissCallback() {

    }


    @Override
    public void onItemClick(int position, SchoolInfo schoolInfo) {
        popupWindowList.dismissPop();
        // The picked school's used state is updated in storage, then it becomes the app's current
        // school before initEvent redraws the header from it.
        model.upSchoolInfoUsedState(schoolInfo);
        BaseApplication.getInstance().setSchoolInfo(schoolInfo);
        initEvent();
        isPopShow = false;
    }

    @Override
    public void setItemContent(TextView textView, SchoolInfo schoolInfo) {
        // Each list row shows the school's cname.
        textView.setText(schoolInfo.getCname());
    }
}
