/*
 * Hosts one web page in a WebView under a toolbar with a settings menu, and lets that page call
 * back into the app through a JavaScript bridge registered as "android". The title and url
 * arguments are read in onCreate, and the views and WebView settings are set up in onCreateView.
 * The first load waits for onLazyInitView. The page can ask for an avatar upload, a face capture
 * dialog or a QR scan. A picked photo returns through onActivityResult, is compressed,
 * Base64-encoded and posted to the server, and on success the current page is reloaded.
 * Pull-to-refresh, the retry button and a successful upload all go through loadUrl.
 */
package com.telnevan.gaojijiao.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.ScannerActivity;
import com.telnevan.gaojijiao.activity.SettingActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.bean.SavePhotoBean;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.PictureSelectorUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.telnevan.kotlin.view.popup.XpopupUtils;
import com.luck.picture.lib.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AccountFragment extends BaseMainFragment {

    public WebView webView;
    public TextView toolbar_title;
    public Toolbar toolbar;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipeLayout;
    private final int code1 = 1102;
    private final int code2 = 1103;
    private boolean isFrist = true;
    private String title;
    private String url;

    /**
     * The values are stored in the arguments Bundle under the keys "title" and "url", which
     * onCreate reads back, so they survive the fragment being re-created.
     */
    public static AccountFragment newInstance(String title, String url) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, title and url stay null, so the toolbar shows no title and the
        // first load is given a null url.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            url = arguments.getString("url");
        }

    }

    @SuppressLint({"RestrictedApi", "JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up before initView runs, because initView dereferences toolbar,
        // webView, swipeLayout and multi_status_layout.
        View view = inflater.inflate(R.layout.fragment_only_web_view, container, false);
        webView = view.findViewById(R.id.webview);
        toolbar_title = view.findViewById(R.id.toolbar_title);
        toolbar = view.findViewById(R.id.toolbar);
        swipeLayout = view.findViewById(R.id.swipe_refresh_layout);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        initView();
        return view;
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page load happens here rather than in onCreateView, using the url taken from
        // the arguments.
        loadUrl(url);
    }

    /**
     * 初始化控件
     */
    @SuppressLint({"RestrictedApi", "JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        toolbar.inflateMenu(R.menu.menu_item);
        // The action view is cast to MenuTextView, so menu_item must declare that class as its
        // action view or this throws ClassCastException.
        MenuTextView actionView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        actionView.setMenuTextView(getString(R.string.icon_setting), view -> getActivity().startActivity(new Intent(getActivity(), SettingActivity.class)));
        toolbar_title.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        //使用自定义的WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            //学校自己的页面在当前webview中加载(它带 android 接口),外部链接交给浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Urls.isSchoolHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no installed app can handle the link, the ActivityNotFoundException
                        // is swallowed and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                // Returning true in both branches tells the WebView the navigation was handled
                // here, so it never follows a link on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is started through post so the change runs on the layout's message
                // queue; the isRefreshing check leaves a pull-to-refresh already in progress
                // untouched.
                if (swipeLayout != null && (!swipeLayout.isRefreshing())) {
                    swipeLayout.post(() -> swipeLayout.setRefreshing(true));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (swipeLayout != null) {
                    // Clearing is posted as well, so it is queued after any start that
                    // onPageStarted posted.
                    swipeLayout.post(() -> swipeLayout.setRefreshing(false));
                }
            }

        });
        //设置webView支持JavaScript
        WebSettings webSettings = webView.getSettings();
        // UTF-8 is the fallback encoding for pages that declare none.
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // SINGLE_COLUMN layout, together with the disabled zoom below, fits the content to the
        // screen width; LOAD_NO_CACHE below makes every load, including the reload after an
        // upload, fetch from the network.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //禁用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //不支持缩放
        webSettings
                .setSupportZoom(false);

        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //禁用密码保存提示
        webView
                .getSettings()
                .setSavePassword(false);
        //禁用文件访问
        webView.getSettings().setAllowFileAccess(false);

        // Methods of webAppInterface marked @JavascriptInterface become callable from page script
        // as window.android.<method>, and they run on a WebView background thread, not the main
        // thread.
        webView.addJavascriptInterface(new webAppInterface(), "android");

        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reloads whatever page is currently shown, while the retry button goes
        // back to the initial url from the arguments.
        swipeLayout.setOnRefreshListener(() -> loadUrl(webView.getUrl()));
        multi_status_layout.setOnRetryClickListener(view -> loadUrl(url));

    }

    /**
     * 加载url
     */
    private void loadUrl(String url) {
        // When offline, the spinner is stopped and the error state is shown, or a toast appears if
        // there is no status layout. When online, the load starts and the content state is shown
        // at once, before the page finishes loading.
        if (!NetUtils.isConnected()) {
            swipeLayout.setRefreshing(false);
            if (multi_status_layout != null) {
                swipeLayout.setRefreshing(false);
                multi_status_layout.showError();
            } else {
                showToast(R.string.load_error_msg);
            }
        } else {
            webView.loadUrl(url);
            multi_status_layout.showContent();
        }
        // Runs in both branches as a fallback, clearing the spinner if onPageFinished never
        // arrives.
        stopRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // History and cache are cleared and a blank page replaces the content before destroy. The
        // field is then nulled, so later code that checks webView sees it is gone.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void stopRefresh() {
        // Each call starts its own 20-second timer, and the subscription is not kept; when it
        // fires, it only touches the layout if it is still refreshing.
        Observable.timer(20, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * This object is exposed to page script as "android", and its method names are the names the
     * JavaScript calls, so renaming them breaks the page.
     */
    public class webAppInterface {
        @SuppressLint("CheckResult")
        @JavascriptInterface
        public void UploadPhoto() {
            // The explanatory popup appears only when either storage permission is missing. The
            // request below runs every time, and its callback dismisses the popup whether or not
            // permission was granted.
            if (!RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                XpopupUtils.instance.showPermissionPopup(getActivity(), "获取存储权限用于上传头像");
            }
            RxPermissions.getInstance(getContext())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe((Boolean granted) -> {
                        XpopupUtils.instance.dismiss();
                        if (granted) {
                            // The picker is opened with this fragment as its target, so the chosen
                            // image comes back through onActivityResult.
                            PictureSelectorUtils.toPhotoPic(AccountFragment.this);
                        } else {
                            ToastUtils.showToast("请打开存储权限");
                        }
                    });
        }

        /**
         * 图片识别
         *
         * @param faceConfigJson
         */
        @SuppressLint("CheckResult")
        @JavascriptInterface
        public void SimulatePhoto(String faceConfigJson) {
            // Face type 4 is saved to preferences before the dialog opens; faceConfigJson must
            // parse to a non-null FaceConfig, since its faceMessage and imageURL are read
            // directly.
            GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", 4);
            FaceConfig faceConfig = JSON.parseObject(faceConfigJson, FaceConfig.class);
            // The lambda passed to get has an empty body.
            FaceFragment faceFragment = FaceFragment.Companion.get(() -> {

            });
            faceFragment.setCtid("");
            faceFragment.setAlter5Message(faceConfig.faceMessage);
            faceFragment.setImageURL(faceConfig.imageURL);
            faceFragment.setFaceCancelable(true);
            // The dialog is shown on the activity's framework FragmentManager, not on this
            // fragment's child manager.
            faceFragment.show(getActivity().getFragmentManager(), getActivity());
        }

        /**
         * 二维码扫描
         */
        @SuppressLint("CheckResult")
        @JavascriptInterface
        public void ScanningPhoto() {
            // Works like UploadPhoto: the popup appears only when CAMERA is missing, the request
            // always runs, and a grant opens ScannerActivity with TAG_FACE set to true.
            if (!RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.CAMERA)) {
                XpopupUtils.instance.showPermissionPopup(getActivity(), "相机权限用于扫描对应学校二维码");
            }
            RxPermissions.getInstance(getContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe((Boolean granted) -> {
                        XpopupUtils.instance.dismiss();
                        if (granted) {
                            Intent intent = new Intent(getContext(), ScannerActivity.class);
                            intent.putExtra("TAG_FACE", true);
                            getContext().startActivity(intent);
                        } else {
                            ToastUtils.showToast("请打开相机权限");
                        }
                    });
        }
    }

    private String[] photoOption = new String[]{"拍照", "相册"};
    private File filePhoto = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 188 is accepted alongside RESULT_OK, and requestCode is not checked, so any
        // such result carrying a selection list is treated as a photo pick.
        if (resultCode == Activity.RESULT_OK || resultCode == 188) {
            String photoPath = null;
            List<LocalMedia> mediaList = (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (mediaList != null && mediaList.size() > 0) {
                // Only the first selected item is used, even if several were returned.
                photoPath = mediaList.get(0).getPath();
            } else {
                ToastUtils.showToast("选择照片失败");
            }
            if (photoPath != null) {
                // The compressed bytes are encoded with NO_WRAP so the string has no line breaks
                // inside the form parameter; returning here skips the superclass handler.
                uploadImg(Base64.encodeToString(AppUtils.compressPhoto2ByteArray(photoPath), Base64.NO_WRAP));
                return;
            } else {
                showToast("照片获取失败");
            }
        }
        // Results that were not accepted above, or that produced no photo path, fall through to
        // the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("CheckResult")
    private void uploadImg(String photoBase64) {
        // Posts the image with the stored token and the current school's ename, and parses the
        // reply as BaseResponse<SavePhotoBean>, so the subscriber receives a SavePhotoBean.
        // showLoading runs on subscribe, and closeLoading runs on both success and error.
        OkGo.post(Urls.getBaseUrlPathNoAll("/cnAPP/SavePhoto.aspx"))//
                .params("SourseImgBase64", photoBase64)//
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))//
                .params("ename", BaseApplication.getInstance().getSchoolInfo().getEname())//
                .getCall(new JsonConvert<BaseResponse<SavePhotoBean>>() {
                }, RxAdapter.<SavePhotoBean>create())//
                .doOnSubscribe(() -> {
                    showLoading();
                })//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(bean -> {
                    closeLoading();
                    if (bean == null) {
                        ToastUtils.showToast("照片上传失败");
                        return;
                    }
                    // On success the currently shown page is reloaded and the server's AlterMsg is
                    // shown; on failure only AlterMsg is shown.
                    if (bean.IsSuccess) {
                        loadUrl(webView.getUrl());
                        ToastUtils.showToast(bean.AlterMsg);
                    } else {
                        ToastUtils.showToast(bean.AlterMsg);
                    }
                }, throwable -> {
                    closeLoading();
                    ToastUtils.showToast("照片上传失败");
                });

    }
}
