// Stand-in for the face SDK's detect screen, which the app subclasses. Like an unlicensed SDK it opens but finds no
// face: once detection runs, the configured detect time passes and the app hears a timeout with no images.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import java.util.HashMap;

public abstract class FaceDetectActivity extends Activity {
    protected View mRootView;
    protected FrameLayout mFrameLayout;
    protected FaceDetectRoundView mFaceDetectRoundView;
    protected ImageView mCloseView;
    protected ImageView mSoundView;
    protected TextView mTipsTopView;
    protected ImageView mSuccessView;
    protected LinearLayout mImageLayout;
    protected boolean mIsCompletion;
    protected boolean autoFace = true;
    protected HashMap<String, ImageInfo> mBase64ImageMap = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mResumed;
    private boolean mDetectEnded;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            mDetectEnded = true;
            onDetectTimeout();
        }
    };
    // Detection runs at once with autoFace, otherwise from when the camera area is on screen.
    private final Runnable mStartDetect = new Runnable() {
        @Override
        public void run() {
            if (autoFace || mFrameLayout != null && mFrameLayout.isShown()) {
                mHandler.postDelayed(mTimeout, FaceSDKManager.getInstance().getFaceConfig().timeDetectModule);
            } else {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    protected abstract void setView();

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (!mDetectEnded) {
            mHandler.post(mStartDetect);
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    // Drops the last result and images and detects again.
    protected void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mIsCompletion = false;
        mBase64ImageMap.clear();
        mDetectEnded = false;
        if (mResumed) {
            mHandler.post(mStartDetect);
        }
    }

    void onDetectTimeout() {
        onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "未检测到人脸", new HashMap<String, ImageInfo>(),
                mBase64ImageMap);
    }

    protected void onDetectCompletion(FaceStatusNewEnum status, String message,
                                      HashMap<String, ImageInfo> base64ImageCropMap,
                                      HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
        if (mTipsTopView != null) {
            mTipsTopView.setText(message);
        }
    }
}
