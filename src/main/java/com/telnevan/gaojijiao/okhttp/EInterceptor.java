/*
 * Watches each OkHttp response for status 401 or 530, cancels pending OkGo requests through the
 * application object, and then either restarts the main screen or asks for a new login; the
 * response is returned unchanged.
 */
package com.telnevan.gaojijiao.okhttp;

import android.content.Intent;
import android.util.Log;

import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class EInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response mResponse = chain.proceed(chain.request());
        if (mResponse.code() == 401) {
            Log.e("拦截401", mResponse.request().url().toString());
            BaseApplication.getInstance().cancelOkGo();
            // On 401, a logged-in user gets MainActivity on a fresh task; otherwise reLogin
            // receives the HTTP reason phrase.
            if(BaseApplication.getInstance().isLogin()){
                Intent intent = new Intent(BaseApplication.getInstance(),MainActivity.class);
                // NEW_TASK is required when starting from the application context, and CLEAR_TASK
                // drops the existing back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }else{
                BaseApplication.getInstance().reLogin(mResponse.message());
            }
        } else if (mResponse.code() == 530) {
            Log.e("拦截530", mResponse.request().url().toString());
            BaseApplication.getInstance().cancelOkGo();
            BaseApplication.getInstance().reLogin(mResponse.message());
        }
        return mResponse;
    }
}
