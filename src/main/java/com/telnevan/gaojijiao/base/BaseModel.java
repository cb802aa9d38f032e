/*
 * Base for models that make OkGo requests. Each request is tagged with the model instance, so
 * onDestroy cancels every pending call of that model. onDownLoadFile splits the local path into a
 * directory and a file name, downloads into that place and reports the File or the failure to the
 * listener.
 */
package com.telnevan.gaojijiao.base;

import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * des:Model基类
 */
public class BaseModel {

    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 文件下载
     *
     * @param url               下载地址
     * @param localPath         本地地址
     * @param loadObjectListener 回调
     */
    public void onDownLoadFile(String url, String localPath,
                                         final LoadObjectListener<File> loadObjectListener) {

        String filename = FileUtils.getFilename(localPath);

        // The directory is everything before the trailing file name. For example,
        // "/sdcard/a/b.apk" with name "b.apk" gives "/sdcard/a/".
        String dir = localPath.substring(0, localPath.length() - filename.length());

        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new FileCallback(dir, filename) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        if (file == null) {
                            loadObjectListener.onFail(response);
                        } else {
                            loadObjectListener.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A null exception is reported with an empty message.
                        loadObjectListener.onFail(response, e != null ? e.getMessage() : "");
                    }
                });
    }
}
