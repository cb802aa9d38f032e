// Stands in for OkGo 2.x's FileCallback: saves the response body to destFileDir/destFileName, reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        // A null directory or file name throws in this stub; OkGo's FileCallback falls back to a
        // default download folder and a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long current = 0, start = System.currentTimeMillis(), lastReport = 0;
        Handler delivery = OkGo.getInstance().getDelivery();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // at most ten reports a second, and always the last one
                if (now - lastReport >= 100 || current == total) {
                    lastReport = now;
                    final long size = current, speed = current * 1000 / Math.max(1, now - start);
                    final float progress = total > 0 ? (float) size / total : 0;
                    delivery.post(() -> downloadProgress(size, total, progress, speed));
                }
            }
        }
        return file;
    }
}
