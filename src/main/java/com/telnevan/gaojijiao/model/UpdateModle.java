package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.bean.APPUpdateBean;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateModle extends BaseModel {
    /**
     * Fetches the app update description from a fixed address. Any non-null parsed body counts as
     * success, since the HTTP status isn't checked. Transport errors also end in onFail, and the
     * request carries no tag. The system property gjj.update.host may name another scheme and host.
     */
    public void checkUpdate(final LoadObjectListener loadObjectListener) {
        OkGo.get(System.getProperty("gjj.update.host", "https://updates.example") + "/gaojijiao/android/gjj.json")
                .execute(new JsonCallback<APPUpdateBean>() {
                    @Override
                    public void onSuccess(APPUpdateBean updateBean, Call call, Response response) {
                        if (updateBean != null) {
                            loadObjectListener.onSuccess(updateBean);
                        } else {
                            loadObjectListener.onFail(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadObjectListener.onFail(response);
                    }
                });
    }
}
