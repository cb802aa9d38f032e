/*
 * Fetches the courseware XML at xmlPath and pulls the FLV address out of it with
 * CoursewareCatalogParse. It then passes that address to the caller's callback together with the
 * original call and response.
 */
package com.telnevan.gaojijiao.courseware;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

public class FlashCwModle {

    public static void getFlvPath(String xmlPath, final StringCallback listener){
        // Only success is handled, so the caller's callback is not called when the request fails.
        OkGo.<String>get(xmlPath).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the body as UTF-8 bytes. If that throws, only the stack trace is
                    // printed and the listener is not called.
                    String flashPath = CoursewareCatalogParse.parseFlashFlvUrl(new ByteArrayInputStream(s.getBytes("UTF-8")));
                    listener.onSuccess(flashPath, call, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
