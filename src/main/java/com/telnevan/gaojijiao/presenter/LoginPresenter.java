/*
 * Runs a login through LoginModel's observable, shows loading on subscribe and delivers results on
 * the Android main thread. On success it stores the user name, a password digest and the returned
 * token in shared preferences before telling the view. On error it shows the error message or a
 * fixed fallback. Each subscription goes into a composite that onDestroy unsubscribes and then
 * drops.
 */
package com.telnevan.gaojijiao.presenter;

import android.text.TextUtils;

import com.telnevan.gaojijiao.contract.LoginContract;
import com.telnevan.gaojijiao.model.LoginModel;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginModel mModel;
    private LoginContract.View mView;
    private CompositeSubscription mCompositeSubscription;


    public LoginPresenter(LoginContract.View mView) {
        this.mModel = new LoginModel();
        this.mView = mView;
        this.mView.setPresenter(this);
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void onLogin(String userName, String password) {
        Subscription subscribe = mModel.onLogin(userName, password)
                .doOnSubscribe(() -> mView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    mView.closeLoading();
                    GaoJiJaoSharedPreferences.saveValue("user_name", userName);
                    // Stores the digest from passwordDigest(userName, password), not the raw
                    // password.
                    GaoJiJaoSharedPreferences.saveValue("pass_word", GaoJiJaoSharedPreferences.passwordDigest(userName, password));
                    GaoJiJaoSharedPreferences.saveValue("token", userInfo.token);
                    mView.loginOK(userInfo);
                }, e -> {
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                    mView.closeLoading();
                    // TextUtils.isEmpty treats null and empty messages alike, so either one falls
                    // back to the fixed text.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        mView.showToast(e.getMessage());
                    } else {
                        mView.showToast("登录失败,请检查");
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


    @Override
    public void onDestroy() {
        mModel.onDestroy();
        // After this the composite is null, so onLogin must not run after onDestroy.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
