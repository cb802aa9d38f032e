/*
 * Runs the face-liveness check for sign-in by extending the face SDK's FaceLivenessActivity with
 * its own layout and toolbar. The base class calls setView to build the screen, and initView binds
 * the view fields that the base class drives during detection. When liveness completes with OK,
 * the best captured image goes into the application-wide base64Str and RESULT_OK is returned with
 * no data intent. On a detection timeout a toast is shown and the activity closes without a
 * result. The system back key is ignored, so the screen closes only through the toolbar, success
 * or timeout.
 */
package com.telnevan.gaojijiao.kotlin.live.sign

import android.os.Build
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.baidu.idl.face.platform.ui.FaceNumUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils

import java.util.HashMap

class SignFaceComparedActivity : FaceLivenessActivity() {

    /**
     * initView has to follow setContentView directly, because every lookup it makes needs the
     * inflated layout.
     */
    override fun setView() {
        setContentView(R.layout.activity_sign_face)
        initView()
    }

    fun initView() {

        // The status bar gets alpha 50 from M, 40 on Lollipop and no translucency on KitKat; older
        // versions are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 50)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // only for LOLLIPOP
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 40)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary))
        }

        // These fields belong to the base class, so this layout must provide every one of these
        // ids for detection to draw its preview, frame and tips.
        mRootView = findViewById(R.id.root_layout)
        mFrameLayout = mRootView.findViewById(R.id.surface_layout)
        mFaceDetectRoundView = mRootView.findViewById(R.id.face_round)
        mCloseView = mRootView.findViewById(R.id.close)
        mSoundView = mRootView.findViewById(R.id.sound)
        mTipsTopView = mRootView.findViewById(R.id.top_tips)
        mSuccessView = mRootView.findViewById(R.id.success_image)
        mImageLayout = mRootView.findViewById(R.id.result_image_layout)

        changeDes()

        findViewById<TextView>(R.id.toolbar_title).text = "人脸识别"
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp)
        // Finishing here sets no result, so the caller sees RESULT_CANCELED.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

    }

    private fun changeDes() {
    }

    // 覆盖父类的 交互动作完成
    override fun onLivenessCompletion(
        status: FaceStatusNewEnum?,
        message: String?,
        base64ImageCropMap: HashMap<String, ImageInfo>?,
        base64ImageSrcMap: HashMap<String, ImageInfo>?,
        currentLivenessCount: Int
    ) {
        super.onLivenessCompletion(
            status,
            message,
            base64ImageCropMap,
            base64ImageSrcMap,
            currentLivenessCount
        )
        // Success needs both the OK status and the base class's mIsCompletion flag; an OK status
        // alone does nothing.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            val bestImage = FaceNumUtils.getBestImage(
                base64ImageCropMap,
                base64ImageSrcMap,
                this@SignFaceComparedActivity
            )
            // The image goes through the application instance rather than the intent, so the
            // caller reads base64Str after receiving RESULT_OK.
            BaseApplication.getInstance().base64Str = bestImage
            setResult(RESULT_OK, null)
            finish()
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            ToastUtils.showToast("人脸识别超时")
            // No setResult here, so a timeout also reaches the caller as RESULT_CANCELED.
            finish()
        }
    }

    /**
     * An empty body swallows the back press, keeping the user in the check.
     */
    override fun onBackPressed() {}

}
