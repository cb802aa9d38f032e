/*
 * Builds the login request as an RxJava Observable that posts the username, the DES-encrypted
 * password and the stored school's two names to the login URL without a token.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.LoginInfo;
import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.kotlin.utils.DESUtil;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

public class LoginModel extends BaseModel {

    /*登陆*/
    public Observable<LoginInfo> onLogin(String userId, String userPW) {

        // When no school info is stored, empty strings are sent for cname and ename.
        SchoolInfo schoolInfo = BaseApplication.getInstance().getSchoolInfo();

        // Nothing is sent until the caller subscribes; the reply is parsed as
        // BaseResponse<LoginInfo>.
        return OkGo.<LoginInfo>post(Urls.getBaseUrlPathNoTooken(Urls.URL_LOGIN))
                .params("username", userId)
                .params("Password", DESUtil.INSTANCE.encrypt(userPW))
                .params("cname", schoolInfo == null ? "" : schoolInfo.getCname())
                .params("ename", schoolInfo == null ? "" : schoolInfo.getEname())
                .getCall(new JsonConvert<BaseResponse<LoginInfo>>() {
                }, RxAdapter.create());

    }

}
