/*
 * Runs liveness detection through FaceLivenessActivity, then uploads the best captured image along
 * with a FaceConfig taken from the intent. A failure count and first-failure time arrive as extras
 * and are passed on again on retry, because a retry starts a fresh instance and finishes the
 * current one. On success FaceFragment.callback is notified after a short delay. Failures and
 * timeouts open a dialog with retry and, when allowed, skip.
 */
package com.telnevan.kotlin.face

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.baidu.idl.face.platform.ui.FaceNumUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.kotlin.FaceFragment
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils
import com.rey.material.app.Dialog
import java.io.Serializable
import java.util.HashMap

class FaceComparedActivity:FaceLivenessActivity(){

    var faceConfigBean:FaceConfig?=null
    var failedNumber=0
    /**
     * Zero means no failure has been recorded yet; the first failed upload stamps the current time
     * and later failures keep it.
     */
    var failedTime= 0L

    override fun setView() {
        setContentView(R.layout.activity_face_new)
        // The extras are read before initView, which dereferences faceConfigBean with !! and so
        // needs the "data" extra to be present.
        faceConfigBean = intent.getSerializableExtra("data") as FaceConfig?
        failedNumber = intent.getIntExtra("failedNumber", 0)
        failedTime = intent.getLongExtra("failedTime", 0L)
        initView()
    }


    fun  initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 50)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 40)
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary))
        }
        mRootView = findViewById(R.id.root_layout);
        mFrameLayout = mRootView.findViewById(R.id.surface_layout);
        mFaceDetectRoundView = mRootView.findViewById(R.id.face_round);
        mCloseView = mRootView.findViewById(R.id.close);
        mSoundView = mRootView.findViewById(R.id.sound);
        mTipsTopView = mRootView.findViewById(R.id.top_tips);
        mSuccessView = mRootView.findViewById(R.id.success_image);
        mImageLayout = mRootView.findViewById(R.id.result_image_layout);
        changeDes()
        findViewById<TextView>(R.id.toolbar_title).text="人脸识别"
        // The back arrow and its finish handler are added only when the config allows cancelling.
        if (faceConfigBean!!.faceCancelable){
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        }

    }


    override fun onBackPressed() {
        // When cancelling is not allowed, the back press is swallowed and the screen stays.
        if (faceConfigBean!!.faceCancelable){
            super.onBackPressed()
        }
    }

    /**
     * 修改提示语
     */
    private fun changeDes() {
        val failedMessage = StringBuffer()
        // Each alert message goes on its own line; for example, messages A and B give "A\nB\n".
        for (i in faceConfigBean?.AlterMatchMessage!!) {
            failedMessage.append(i).append("\n")
        }
        findViewById<TextView>(R.id.tv_des2).setText(failedMessage.toString())
    }


    override fun onLivenessCompletion(status: FaceStatusNewEnum?, message: String?,
                                      base64ImageCropMap: HashMap<String, ImageInfo>?,
                                      base64ImageSrcMap: HashMap<String, ImageInfo>?,
                                      currentLivenessCount: Int) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount)
        // Upload runs only for an OK status the base class has marked complete; a timeout gets its
        // own dialog.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            // The chosen image is stored on the config as SourseImgBase64, so uploadImg sends it
            // with the config.
            val bestImage = FaceNumUtils.getBestImage(base64ImageCropMap, base64ImageSrcMap, this)
            if (faceConfigBean != null) {
                faceConfigBean?.SourseImgBase64 = bestImage
                FaceUtils.uploadImg(this,faceConfigBean!!,failedNumber,object:FaceComparedCallBack{
                    override fun success() {
                        ToastUtils.showToast("识别成功")
                       // After 900 ms the shared FaceFragment.callback is told of success and this
                       // screen closes; a null callback skips the notification.
                       Handler().postDelayed({
                           FaceFragment.callback?.success()
                            finish()
                        },900)
                    }
                    override fun failed(message:String,canSkip:Boolean) {
                        showDialog(message,canSkip)
                        if (failedTime==0L){
                            failedTime=System.currentTimeMillis()
                        }
                    }
                })
            }
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showDialog("人脸识别超时",false)
        }
    }


    fun showDialog(message:String?,canSkip:Boolean){

        // The count rises on every dialog, timeouts included, and is handed to the next instance;
        // for example, two failed attempts make the third instance start with failedNumber 2.
        ++failedNumber

        // A blank label means there is no skip option; the negative handler ignores clicks when
        // the trimmed label is empty.
        val skip:String = if(canSkip){"跳过"}else{"  "}

        DialogUtils.showDialog(this, "提示", message,"重试", skip, object : DialogUtils.OnDialogListener2 {
            override fun onPositiveActionClicked(dialog: Dialog?) {
                reset()
                FaceUtils.setFaceConfig()
                startActivity(Intent(this@FaceComparedActivity,FaceComparedActivity::class.java).apply {
                    putExtra("data",faceConfigBean as Serializable?)
                    putExtra("failedNumber", failedNumber)
                    putExtra("failedTime",failedTime)
                })
                finish()
            }

            override fun onNegativeActionClicked(dialog: Dialog?) {
                // Skipping is reported to the caller as success.
                if (!skip.trim().isEmpty()){
                    FaceFragment.callback?.success()
                    finish()
                }

            }

        })

    }

}
