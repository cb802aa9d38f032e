/*
 * Runs the face-capture screen used for sign-in on top of the face-detection base activity. It
 * sets its own layout and binds the base class's view fields to it. When a finished detection
 * reports OK, it stores the best image on the application object and returns RESULT_OK with no
 * intent data. A timeout only shows a toast, and the back key is ignored, so the toolbar arrow is
 * the way out.
 */
package com.telnevan.gaojijiao.kotlin.live.sign

import android.app.Activity
import android.os.Build

import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.face.platform.ui.FaceDetectActivity
import com.baidu.idl.face.platform.ui.FaceNumUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_sign_face.*

import java.util.HashMap

class SignFaceTackPictureActivity : FaceDetectActivity() {
    /**
     * Inflates the layout before initView runs, because initView's findViewById calls and the
     * toolbar views need that layout to exist.
     */
    override fun setView() {
        setContentView(R.layout.activity_sign_face)
        initView()
    }

    /**
     * 设置界面
     */
    fun initView() {
        // Tints the status bar with alpha 50 on M and above, 40 on Lollipop to M, and a
        // non-translucent color on KitKat; below KitKat it is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(
                this,
                resources.getColor(R.color.colorPrimary),
                50
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(
                this,
                resources.getColor(R.color.colorPrimary),
                40
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(
                this,
                resources.getColor(R.color.colorPrimary)
            )
        }
        // Each later lookup goes through mRootView with !!, so activity_sign_face must contain
        // root_layout or this throws.
        mRootView = findViewById(R.id.root_layout)
        mFrameLayout = mRootView!!.findViewById(R.id.surface_layout)
        mFaceDetectRoundView = mRootView!!.findViewById(R.id.face_round)
        mCloseView = mRootView!!.findViewById(R.id.close)
        mSoundView = mRootView!!.findViewById(R.id.sound)
        mTipsTopView = mRootView!!.findViewById(R.id.top_tips)
        mSuccessView = mRootView!!.findViewById(R.id.success_image)
        mImageLayout = mRootView!!.findViewById(R.id.result_image_layout)
        // Empties any images already in the inherited map; with ?. nothing happens when the map is
        // null.
        mBase64ImageMap?.clear()
        changeDes()
        toolbar_title.text = "人脸拍照"
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onDetectCompletion(
        status: FaceStatusNewEnum?,
        message: String?,
        base64ImageCropMap: HashMap<String, ImageInfo>?,
        base64ImageSrcMap: HashMap<String, ImageInfo>?
    ) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap)
        // Both checks must pass: an OK status without mIsCompletion leaves the screen open.
        if (status === FaceStatusNewEnum.OK && mIsCompletion) {
            //采集完成，最佳图片交给BaseApplication保存
            val bestImage = FaceNumUtils.getBestImage(base64ImageCropMap, base64ImageSrcMap, this)
            // The caller must read the image from BaseApplication, since the result carries a null
            // intent.
            BaseApplication.getInstance().base64Str = bestImage

            setResult(Activity.RESULT_OK, null)
            finish()
        } else if (status === FaceStatusNewEnum.DetectRemindCodeTimeout) {
            ToastUtils.showToast("人脸拍照超时")
        }
    }

    private fun changeDes() {
    }

    /*不可返回*/
    override fun onBackPressed() {
    }
}
