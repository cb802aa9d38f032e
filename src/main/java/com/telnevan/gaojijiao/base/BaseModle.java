/*
 * Downloads a URL into a given file path with OkGo and passes the resulting file, or a failure, to
 * a listener. Each request is tagged with this model so onDestroy can cancel those still pending.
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

public class BaseModle {
    public void onDestroy() {
        // Cancels the requests that onDownLoadFile tagged with this instance.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * @param url          下载地址
     * @param loadObjectListener
     */

    public void onDownLoadFile(String url, String filepath, LoadObjectListener<File> loadObjectListener) {
        String filename= FileUtils.getFilename(filepath);
        // The directory is the path minus its trailing name, e.g. "/sdcard/a/b.apk" with name
        // "b.apk" gives "/sdcard/a/".
        String dir=filepath.substring(0,filepath.length()-filename.length());
        ((GetRequest) OkGo.get(url).tag(this)).execute(new FileCallback(dir,filename) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // A null file counts as a failure and is reported with only the response.
                if (file==null){
                    loadObjectListener.onFail(response);
                }else {
                    loadObjectListener.onSuccess(file);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // An empty message is sent when no exception is given.
                loadObjectListener.onFail(response,e!=null?e.getMessage():"");
            }
        });
    }
}
