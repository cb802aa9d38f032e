/*
 * Base activity that locks the screen to portrait, clears the window background, and reports
 * resume and pause to the analytics agent. It also offers toolbar back navigation, toast and
 * loading-dialog helpers. The toolbar's back button calls a registered OnBackListener when one is
 * set and otherwise finishes the activity. The overridden setContentView also tints the status
 * bar; the other content setters skip that step.
 */
package com.telnevan.gaojijiao.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.listener.OnBackListener;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.StatusBarUtil;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseActivity extends SupportActivity {
    protected Toolbar toolbar;
    protected OnBackListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        // Removing the window background avoids drawing a layer that the content layout covers
        // anyway.
        getWindow().setBackgroundDrawable(null);//view统一清除背景色
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The SDK 21+ back icon is an animated vector, so it is restarted on each resume; other
        // icons are not Animatable and are skipped.
        if (toolbar != null && toolbar.getNavigationIcon() instanceof Animatable)
            ((Animatable) (toolbar.getNavigationIcon())).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, and the listener
        // reference is dropped so it does not outlive the activity.
        disMissLoadingDialog();
        mListener = null;
        super.onDestroy();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The status bar colour is applied after the layout is set, so that the tinting utility
        // works on views that already exist.
        if (Build.VERSION.SDK_INT >= 23) {//api 23 状态栏透明度 50
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 50);
        } else if (Build.VERSION.SDK_INT >= 21) {//api 21 状态栏透明度 40
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 40);
        } else if (Build.VERSION.SDK_INT >= 19) { //api 19 不透明状态栏
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Sets the layout without status-bar tinting, for screens that handle the status bar
     * themselves.
     */
    public void setContentView2(int layoutResID){
        super.setContentView(layoutResID);
    }

    protected void setMyContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Runs the tinted setContentView first and then makes the status bar transparent with the
     * primary colour.
     */
    protected void setMyContentView4Color(int res) {
        setContentView(res);
        StatusBarUtil.transparentStatusBar4Color(this, getResources().getColor(R.color.colorPrimary));
    }

    protected void setTitleAndBackspace(String title, @DrawableRes int res) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationIcon(res);
            toolbar.setNavigationOnClickListener(view -> {
                // A registered listener replaces the default finish(), so a screen can intercept
                // back navigation, for example to close an inner panel first.
                if (mListener != null) mListener.onBackListener();
                else finish();
            });
        }
    }

    public void setTitleAndBackspace(String title) {
        if (Build.VERSION.SDK_INT >= 21) {
            setTitleAndBackspace(title, R.drawable.anim_vector_arrows);
        } else {
            setTitleAndBackspace(title, R.mipmap.ic_arrow_back_white_24dp);
        }
    }

    /**
     * 显示消息
     */
    public void showToast(Object o) {
        // An Integer goes to the int overload; anything else is turned into text with string
        // concatenation, so null prints as "null".
        if (o instanceof Integer)
            ToastUtils.showToast((int) o);
        else
            ToastUtils.showToast("" + o);
    }

    /**
     * 显示等待
     */
    public void showLoadingDialog() {
        DialogUtils.showLoadingDialog(this);
    }

    /**
     * 取消等待
     */
    public void disMissLoadingDialog() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return super.getFragmentAnimator();
    }

    /**
     * Passing null restores the default finish() on the toolbar's back button.
     */
    public void setBackListener(OnBackListener cBack) {
        mListener = cBack;
    }
}
