/*
 * Links login's presenter and view: onLogin takes account and password, and the view answers with
 * loginOK or loginError.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.LoginInfo;

/**
 * 登录登出相关的接口
 */
public class LoginContract {

    public interface Presenter extends BasePresenter {

        public void onLogin(String account, String pwd);

    }

    public interface View extends BaseView<Presenter> {

        public void showLoading();

        public void showToast(Object extra);

        public void closeLoading();

        public void loginOK(LoginInfo loginInfo);

        /**
         * Also gets a LoginInfo, so failure details travel in the same type as success.
         */
        public void loginError(LoginInfo loginInfo);

    }

}
