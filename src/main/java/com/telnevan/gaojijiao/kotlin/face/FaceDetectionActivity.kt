/*
 * Runs a face check screen on top of a liveness-detection base activity. The user first taps btn1
 * to fetch student details, which are shown while a short countdown runs. The countdown then
 * reveals the camera preview and detection ring. When the base class reports a successful liveness
 * pass, the best captured image is posted for comparison and the result is shown. The same btn1
 * then becomes the "next" button, which can open a phone check screen and always finishes this
 * one. The layout views and the timer subscription are the state shared across these steps.
 */
package com.telnevan.gaojijiao.kotlin.face

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.baidu.idl.face.platform.ui.FaceNumUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.FaceCompareData
import com.telnevan.gaojijiao.kotlin.logout.PhoneCheckActivity
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.RxJavaHelper
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.face.FaceUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter

import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Subclass of FaceLivenessActivity that supplies its own layout through setView and reacts to
 * results in onLivenessCompletion.
 */
class FaceDetectionActivity : FaceLivenessActivity() {
    var layout_top: LinearLayout? = null
    var layout_set_1: RelativeLayout? = null
    var layout_set_2: ConstraintLayout? = null
    var btn1: Button? = null
    var btn2: Button? = null
    /**
     * Holds the countdown timer started in step2.
     */
    private val subscription = CompositeSubscription()
    /**
     * Called by the base class to build the screen. The face config is applied and autoFace is set
     * before the layout is inflated and the base fields are bound.
     */
    override fun setView() {
        FaceUtils.setFaceConfig()
        autoFace = false//关闭自动
        setContentView(R.layout.activity_face_detection)
        initView()
    }

    fun initView() {
        // Status bar tint depends on the API level: alpha 50 on M and above, 40 on Lollipop, and
        // an untranslucent color on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 50);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorPrimary), 40);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary))
        }
        // These fields belong to the base class and must be bound from this layout before
        // detection runs. Each lookup fails at runtime if an id names another view type.
        mRootView = findViewById(R.id.root_layout)
        mFrameLayout = mRootView.findViewById(R.id.surface_layout)
        mFaceDetectRoundView = mRootView.findViewById(R.id.face_round)
        mCloseView = mRootView.findViewById(R.id.close)
        mSoundView = mRootView.findViewById(R.id.sound)
        mTipsTopView = mRootView.findViewById(R.id.top_tips)
        mSuccessView = mRootView.findViewById(R.id.success_image)
        mImageLayout = mRootView.findViewById(R.id.result_image_layout)

        findViewById<TextView>(R.id.toolbar_title).setText("人脸信息检测")
        layout_top = findViewById(R.id.layout_top)
        layout_set_1 = findViewById(R.id.layout_set_1)
        layout_set_2 = findViewById(R.id.layout_set_2)
        btn1 = findViewById(R.id.btn1)
        btn2 = findViewById(R.id.btn2)
        // This first listener starts the info request. showFaceResult later replaces it with the
        // finish handler.
        btn1?.setOnClickListener({ v: View? -> getInfo() })
    }

    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * super runs first, and mIsCompletion is read only after it returns. Only OK with
     * mIsCompletion set sends an image, a timeout offers a retry, and every other status is
     * ignored here.
     */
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
        if (status === FaceStatusNewEnum.OK && mIsCompletion) {
            // Picks one image from the cropped and source maps and returns it as a base64 string.
            val base64: String =
                FaceNumUtils.getBestImage(base64ImageCropMap, base64ImageSrcMap, this)

            doFace(base64)
        } else if (status === FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The negative button label is blank and its handler is empty, so retry is the only
            // action that changes anything.
            DialogUtils.showDialog(this, "提示", "人脸识别超时", "重试", "  ",
                object : DialogUtils.OnDialogListener2 {
                    override fun onPositiveActionClicked(dialog: com.rey.material.app.Dialog?) {
                        FaceUtils.setFaceConfig()
                        // Retry re-applies the face config and starts a fresh instance of this
                        // activity. It then finishes this one, so the whole flow restarts from the
                        // info step.
                        startActivity(
                            Intent(
                                this@FaceDetectionActivity,
                                FaceDetectionActivity::class.java
                            )
                        )
                        finish()
                    }

                    override fun onNegativeActionClicked(dialog: com.rey.material.app.Dialog?) {}
                })
        }
    }

    /**
     * Fetches student info off the main thread and handles the reply on it. A non-null reply with
     * an empty showMsg moves on to step2. A non-empty showMsg is only toasted, which leaves the
     * user on the first step.
     */
    fun getInfo() {
        DialogUtils.showLoadingDialog(this)
        OkGo.get<BaseResponse<Info>>(Urls.getBaseUrlPath("/cnAPP/GetStudentInfo.aspx"))
            .getCall(object : JsonConvert<BaseResponse<Info>?>() {}, RxAdapter.create<Info>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { stuInfo: Info? ->
                    if (stuInfo != null) {
                        if (TextUtils.isEmpty(stuInfo.showMsg)) {
                            step2(stuInfo)
                        } else {
                            ToastUtils.showToast(stuInfo.showMsg)
                        }
                    } else ToastUtils.showToast("获取信息失败,服务器返回数据为空")

                    // Runs after either branch, so the loading dialog closes whether or not step2
                    // was reached.
                    DialogUtils.disMissLoadingDialog()
                },
                { throwable: Throwable ->
                    ToastUtils.showToast("获取信息失败,服务器错误：" + throwable.message)
                    DialogUtils.disMissLoadingDialog()
                })
    }

    /**
     * 请求返回自动进入倒计时
     */
    fun step2(info: Info) {
        // Swaps the intro panel for the info panel and fills in the returned name and ID.
        layout_set_1?.setVisibility(View.GONE)
        layout_set_2?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tr1).text = info.stuName
        findViewById<TextView>(R.id.tr2).text = info.personID
        btn1?.setVisibility(View.GONE)
        btn2?.setVisibility(View.VISIBLE)
        // btn2 only serves as a countdown label here; showFace hides it again.
        btn2?.setClickable(false)
        // interval(0, 1s).take(4) emits i = 0, 1, 2, 3 at 0, 1, 2 and 3 seconds. i = 0, 1 and 2
        // show 3, 2 and 1 seconds left. i = 3 equals times - 1 and calls showFace.
        var times = 4
        // Kept in subscription, the object that holds this timer's subscription.
        subscription.add(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(times)
                .compose(RxJavaHelper.io_main())
                .onTerminateDetach()
                .subscribe { i: Long? ->
                    if (i?.toInt() == (times - 1)) {
                        //倒计时结束
                        btn2?.setVisibility(View.GONE)
                        showFace()
                    } else {
                        btn2?.setText("倒计时" + (times - 1 - i!!) + "S后开始检测")
                    }
                })
    }

    /**
     * 直接启动人脸识别
     */
    fun showFace() {
        // Reveals the camera preview and detection ring and hides the top info area, which makes
        // the detection view visible.
        btn2?.setVisibility(View.GONE)
        mFrameLayout.setVisibility(View.VISIBLE)
        mFaceDetectRoundView.setVisibility(View.VISIBLE)
        layout_top?.setVisibility(View.GONE)
    }

    /**
     * Posts the chosen image as the SourseImgBase64 parameter. A null reply and a network error
     * both become failure results with their own message. The loading dialog is dismissed on both
     * paths.
     */
    fun doFace(base64: String) {
        DialogUtils.showLoadingDialog(this)
        OkGo.post<BaseResponse<FaceCompareData>>(Urls.getBaseUrlPath("/cnAPP/LoginFaceMatchInfo.aspx"))
            .params("SourseImgBase64", base64)
            .getCall(object : JsonConvert<BaseResponse<FaceCompareData>?>() {}, RxAdapter.create<FaceCompareData>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t: FaceCompareData? ->
                    if(t!=null){
                        // The server's isSuccess flag and compareStr message are passed straight
                        // through to showFaceResult.
                        this.showFaceResult(t.isSuccess, t.compareStr)
                    }else{
                        this.showFaceResult(false, "对比失败，服务器无返回" )
                    }
                    DialogUtils.disMissLoadingDialog()
                },
                { throwable: Throwable ->
                    this.showFaceResult(false, "对比失败，服务器错误" + throwable.message)
                    DialogUtils.disMissLoadingDialog()
                })
    }

    /**
     * Shows the result badge in tr_type. Success uses the primary color and clears tr3. Failure
     * uses the D11010 color and puts msg in tr3 in that color. It then hides the preview, shows
     * the top area again, and turns btn1 into the final "next" button.
     */
    fun showFaceResult(isSuccess: Boolean, msg: String) {
        val type = findViewById<TextView>(R.id.tr_type)
        val msgTv = findViewById<TextView>(R.id.tr3)
        type.setVisibility(View.VISIBLE)
        if (isSuccess) {
            type.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            type.text = "成功"
            msgTv.text = ""
        } else {
            type.setBackgroundColor(resources.getColor(R.color.D11010))
            type.text = "失败"
            msgTv.text = msg
            msgTv.setTextColor(resources.getColor(R.color.D11010))
        }
        layout_top?.setVisibility(View.VISIBLE)
        mFrameLayout.setVisibility(View.GONE)
        mFaceDetectRoundView.setVisibility(View.GONE)
        btn1?.setVisibility(View.VISIBLE)
        btn1?.setText("下一步")
        // This listener replaces the getInfo one set in initView.
        btn1?.setOnClickListener {
            // Only an IsAlterPhone value of exactly "1" opens the phone check screen. In every
            // case the current screen finishes afterwards.
            if ("1" == BaseApplication.getInstance().appStarInfo.IsAlterPhone) {//需要校验手机
                startActivity(
                    Intent(
                        this,
                        PhoneCheckActivity::class.java
                    )
                )
            }
            finish()
        }
    }

    /**
     * Reply model for the info request. Every field defaults to an empty string, so a missing
     * showMsg counts as empty and lets the flow proceed. contactTel is not read on this screen.
     */
    class Info {
        var showMsg: String = ""
        var stuName: String = ""
        var personID: String = ""
        var contactTel: String = ""
    }
}
