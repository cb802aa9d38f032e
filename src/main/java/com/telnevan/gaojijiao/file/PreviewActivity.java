/*
 * Shows one remote file named by the "data" intent extra and lets the user download it into a
 * fixed folder, open it once it is present, and share it. onCreate binds the views and reads the
 * URL. initView then requests the size with a HEAD request, decodes the URL, derives the local
 * path and sets the button label by whether that path already exists. A tap opens the file if it
 * exists; otherwise it checks storage permission, asking for it through onPermissions when
 * missing, and then download writes the file and updates the button text with progress and result.
 * Opening, sharing and downloading all work from the shared filePath.
 */
package com.telnevan.gaojijiao.file;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.utils.StringUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.kotlin.view.popup.XpopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.rey.material.widget.Button;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

public class PreviewActivity extends BaseActivity {
    public Button button_download;
    public TextView tv_tile;
    public TextView tv_size;

    public ImageView imageView;
    public Toolbar toolbar;

    String fileUrl;
    String filePath;

    /**
     * Evaluated once per instance; the download target and every existence check build their paths
     * from it.
     */
    String dir = StorageUtils.getDownLoadDir();

    String fileName;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        button_download = findViewById(R.id.button_download);
        tv_tile = findViewById(R.id.tv_tile);
        tv_size = findViewById(R.id.tv_size);
        imageView = findViewById(R.id.imageView);
        toolbar = findViewById(R.id.toolbar);

        // May be null or empty; initView then shows a toast and stops before any network call, and
        // before a listener is set on the button.
        fileUrl = getIntent().getStringExtra("data");

        setTitleAndBackspace("");
        initView();
    }

    private void initView() {
        toolbar.inflateMenu(R.menu.menu_share);

        // Sharing works only for a file already at filePath; otherwise the user is told to
        // download first.
        toolbar.getMenu().findItem(R.id.menu_share).setOnMenuItemClickListener(menuItem -> {
            if (FileUtils.isFileExists(filePath)) {
                shareFile(this, filePath);
            } else {
                ToastUtils.showToast("请先下载");
            }
            return false;
        });
        //下载地址空
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtils.showToast("下载地址为空");
            return;
        }

        // The HEAD request goes out before decoding, so it uses the URL exactly as received, while
        // the download below uses the decoded form.
        getSize();
        try {
            // If decoding fails, the encoded URL is kept and used for both the name and the
            // download.
            fileUrl = URLDecoder.decode(fileUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        fileName = StringUtils.getUrlFileName(fileUrl);

        // For example, dir "/sdcard/dl" and a name of "a.pdf" give "/sdcard/dl/a.pdf"; the label,
        // the open action and the share action all check this one path.
        filePath = dir + File.separator + fileName;

        tv_tile.setText(fileName);
        tv_size.setText("");
//判断文件是否存在
        if (FileUtils.isFileExists(filePath)) {
            button_download.setText("打开");
        } else {
            button_download.setText("下载");
        }

        button_download.setOnClickListener(view -> {

            //已经下载过了
            if (FileUtils.isFileExists(filePath)) {
                OpenFileUtils.openFile(PreviewActivity.this, new File(filePath));

            } else {

                // When permission is missing, a popup explains why and onPermissions requests it;
                // download then runs only from the success callback, and the return stops it from
                // running here without the grant.
                RxPermissions rxPermissions = RxPermissions.getInstance(BaseApplication.getInstance());
                boolean isGranted = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isGranted) {
                    XpopupUtils.instance.showPermissionPopup(this, "获取存储权限用于缓存文件");

                    onPermissions();
                    return;
                }

                download();
            }
        });


        // An empty MIME type makes getIcon choose from the name's suffix alone.
        int icon = GetIconByFileName.getIcon("",fileName);
        imageView.setImageResource(icon);

    }

    /**
     * Reads Content-Length from the HEAD response and shows it formatted by OpenFileUtils.getSize;
     * with no such header, or if the request fails, the size label stays empty as set in initView.
     */
    private void getSize() {

        OkGo.<String>head(fileUrl).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        if (response != null) {
                            String size = response.header("Content-Length");
                            if (!TextUtils.isEmpty(size)) {
                                tv_size.setText(OpenFileUtils.getSize(size));

                            }
                        }

                    }
                }
        );

    }

    private void download() {

        // Blocks repeated taps while the download runs; the button is made clickable again in
        // onSuccess or onError.
        button_download.setClickable(false);
        // FileCallback saves into dir under fileName, the same place filePath points to, so a
        // finished download is what later taps open and share.
        OkGo.<File>get(fileUrl).tag(fileUrl).execute(new FileCallback(dir, fileName) //文件下载时，可以指定下载的文件目录和文件名
        {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // file 即为文件数据，文件保存在指定目录

                button_download.setClickable(true);
                // Only the label changes; the next tap finds the file at filePath and opens it.
                button_download.setText("打开");


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // the user can try again; a part already written is not taken for the file
                new File(filePath).delete();
                button_download.setClickable(true);
                button_download.setText("下载");
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                //这里回调下载进度

                float per = progress * 100;
                // The code treats progress as a fraction and truncates it: 0.457 becomes 45.7,
                // shown as "45%".
                button_download.setText((int) per + "%");
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            }
        });
    }

    //分享文件
    public static void shareFile(Context context, String filename) {

        File textFile = new File(filename);
        if (textFile.exists()) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);


            // The MIME type is set to the spreadsheet type for every file shared.
            sendIntent.setType("application/vnd.ms-excel");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri textUri = FileProvider.getUriForFile(context, "com.telnevan.gaojijiao.fileProvider", textFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, textUri);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(textFile));

            }

            // setFlags replaces all flags, including the read grant added above, so the grant is
            // added again after it; NEW_TASK lets a context that is not an activity start the
            // chooser.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(sendIntent, "分享文件"));
        } else {
            ToastUtils.showToast("分享文件不存在");
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the settings screen opened from the denial dialog; the toast appears
        // whatever the user changed there, and the permission is not checked again.
        if (requestCode == 1) {
            ToastUtils.showToast("权限未开启，部分功能可能使用异常，打开权限后恢复");
        }
    }

    /**
     * Callbacks for the outcome of the storage permission request made in onPermissions(listener).
     */
    private interface PermissionsSuccessListener {
        void OnPermissionsSuccess();

        void OnPermissionsFail();
    }

    //校验权限
    private void onPermissions() {
        // Success closes the explanation popup and starts the download. Failure closes it and
        // shows a dialog leading to the settings screen; the dialog is kept in the field so
        // onDestroy can dismiss it.
        onPermissions(new PermissionsSuccessListener() {
            @Override
            public void OnPermissionsSuccess() {

                XpopupUtils.instance.dismiss();
                download();

            }

            @Override
            public void OnPermissionsFail() {
                XpopupUtils.instance.dismiss();

                dialog = new AlertDialog.Builder(PreviewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle("权限申请")
                        .setMessage(getString(R.string.permission_msg))
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result of this screen comes back to onActivityResult with
                                // request code 1.
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);

                                startActivityForResult(localIntent, 1);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ToastUtils.showToast("权限未开启，部分功能可能使用异常，打开权限后恢复");
                            }
                        }).show();
            }
        });
    }

    //校验权限
    public void onPermissions(final PermissionsSuccessListener listener) {
        // A grant calls OnPermissionsSuccess; a denial, or an error from the request stream, calls
        // OnPermissionsFail.
        RxPermissions rxPermissions = RxPermissions.getInstance(this);

        //判断是否通过了存储权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {

                if (granted) {
                    if (listener != null) {

                        listener.OnPermissionsSuccess();
                    }

                } else {
                    listener.OnPermissionsFail();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.OnPermissionsFail();
            }
        });
    }
}
