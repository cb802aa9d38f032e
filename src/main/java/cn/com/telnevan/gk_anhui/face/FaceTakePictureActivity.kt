/*
 * Runs face detection, takes the best captured image, sends it to FaceUtils.uploadImg for
 * comparison and, on success, calls FaceFragment.callback and closes. A failed comparison or a
 * detection timeout opens a dialog. Retry closes this screen and starts a new instance, passing
 * the config, failure count and first-failure time through the "data", "failedNumber" and
 * "failedTime" extras. setView reads those extras back, so the counters carry across retries.
 * Skip, offered only when the comparison allows it, also reports success.
 */
package cn.com.telnevan.gk_anhui.face

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.face.platform.ui.FaceDetectActivity
import com.baidu.idl.face.platform.ui.FaceNumUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.kotlin.FaceFragment
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.kotlin.face.FaceComparedCallBack
import com.telnevan.kotlin.face.FaceUtils
import com.rey.material.app.Dialog

import java.io.Serializable
import java.util.HashMap

class FaceTakePictureActivity : FaceDetectActivity() {

    var faceConfigBean: FaceConfig? = null
    /**
     * Failed comparisons so far, passed to uploadImg and carried into the relaunched screen.
     */
    var failedNumber: Int = 0
    /**
     * Time in milliseconds of the first failure in the chain; 0 means nothing has failed yet.
     */
    var failedTime: Long = 0

    override fun setView() {
        setContentView(R.layout.activity_face_new)
        // The config must be present, because initView and onBackPressed dereference it with !!.
        faceConfigBean = intent.getSerializableExtra("data") as FaceConfig?
        failedNumber = intent.getIntExtra("failedNumber", 0)
        failedTime = intent.getLongExtra("failedTime",0)
        initView()
    }

    fun initView() {
        // Tints the status bar according to API level; below KitKat it is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 50);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 40);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary));
        }
        // Fills the superclass's view fields from this layout's ids.
        mRootView = findViewById(R.id.root_layout)
        mFrameLayout = mRootView.findViewById(R.id.surface_layout)
        mFaceDetectRoundView = mRootView.findViewById(R.id.face_round)
        mCloseView = mRootView.findViewById(R.id.close)
        mSoundView = mRootView.findViewById(R.id.sound)
        mTipsTopView = mRootView.findViewById(R.id.top_tips)
        mSuccessView = mRootView.findViewById(R.id.success_image)
        mImageLayout = mRootView.findViewById(R.id.result_image_layout)

        // Drops any images already held in the superclass's map.
        if (mBase64ImageMap != null) {
            mBase64ImageMap.clear()
        }
        changeDes()
        findViewById<TextView>(R.id.toolbar_title).text = "人脸拍照"
        // Only cancelable configs get a back arrow, which matches the check in onBackPressed.
        if(faceConfigBean!!.faceCancelable){
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        }
    }

    private fun finishWithCallback() {
        finish()
        FaceFragment.callback?.success()
    }

    override fun onBackPressed() {
        // When the config is not cancelable, Back does nothing, so the user can leave only by
        // passing or skipping.
        if (faceConfigBean!!.faceCancelable) {
            super.onBackPressed()
        }
    }

    private fun changeDes() {
        // Puts each message on its own line, so ["a","b"] becomes "a\nb\n"; a null list leaves the
        // text empty.
        val desc = StringBuffer()
        faceConfigBean?.AlterMatchMessage?.let {
            for (item in it) {
                desc.append(item).append("\n")
            }
        }
        findViewById<TextView>(R.id.tv_des2).text = desc.toString()
    }

    override fun onDetectCompletion(
        status: FaceStatusNewEnum?, message: String?,
        base64ImageCropMap: HashMap<String, ImageInfo>?,
        base64ImageSrcMap: HashMap<String, ImageInfo>?
    ) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap)//人脸公共逻辑方法
        // Continues only when detection reports OK and the superclass has set its completion flag.
        if (status === FaceStatusNewEnum.OK && mIsCompletion) {
            val bestImage = FaceNumUtils.getBestImage(base64ImageCropMap, base64ImageSrcMap, this)
            // Stores the best image on the config before the config is uploaded.
            faceConfigBean?.SourseImgBase64 = bestImage
            faceConfigBean?.let {
                FaceUtils.uploadImg(this, it,failedNumber,object : FaceComparedCallBack {

                    override fun success() {
                        ToastUtils.showToast("识别成功")
                        // Reports success and closes 900 ms later, after the toast has been shown.
                        Handler().postDelayed(Runnable {
                            FaceFragment.callback?.success()
                            finish()
                        }, 900)
                    }

                    override fun failed(
                        message: String,
                        continueVerification: Boolean
                    ) {
                        showDialog(message,continueVerification)
                        // Runs after the dialog opens, but Retry reads failedNumber only when
                        // clicked, so the relaunch gets the new count.
                        failedNumber++
                        if(failedTime == 0.toLong()) {
                            failedTime = System.currentTimeMillis()
                        }
                    }
                })
            }
        } else if (status === FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // A timeout never offers Skip.
            showDialog("人脸识别超时",false)
        }
    }

    fun showDialog(content:String,continueVerification: Boolean) {
        // Blank label used when skipping is not allowed.
        var text = "  "
        if(continueVerification){
            text = "跳过"
        }
        DialogUtils.showDialog(
            this,
            "提示",
            content,
            "重试",
            text,
            object : DialogUtils.OnDialogListener2 {
                override fun onNegativeActionClicked(dialog: Dialog?) {
                    // A blank negative button does nothing when pressed.
                    if(TextUtils.isEmpty(text.trim())){
                       return
                    }
                    FaceFragment.callback?.success()
                    finish()
                }

                override fun onPositiveActionClicked(dialog: Dialog?) {
                    // Calls FaceUtils.setFaceConfig before building the relaunch intent.
                    FaceUtils.setFaceConfig()
                    val intent = Intent(this@FaceTakePictureActivity,FaceTakePictureActivity::class.java)
                    intent.putExtra("data",faceConfigBean as Serializable?)
                    intent.putExtra("failedNumber",failedNumber)
                    intent.putExtra("failedTime",failedTime)
                    // Closes this instance and starts a fresh one that carries the same config and
                    // counters.
                    finish()
                    startActivity(intent)
                }
            }
        )
    }
}
