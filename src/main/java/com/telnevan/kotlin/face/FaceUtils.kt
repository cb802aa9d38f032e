package com.telnevan.kotlin.face

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.kotlin.FaceCompareData
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.MD5Utils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter

import java.lang.reflect.Field

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FaceUtils {
    companion object {
        var faceConfigBean: FaceConfig? = null
        //设置人脸配置参数
        fun setFaceConfig() {
            // The SDK's config object is changed in place and then written back at the end, so all
            // settings take effect together.
            val config = FaceSDKManager.getInstance().faceConfig
            // 活体动作随机
            config.livenessRandom = true
            //模糊度取值范围 0~1。阀值设置小，图像模糊程度低
            config.blurnessValue = 0.7f
            // 照明度取值范围0~255，阀值设置小，说明图像亮度低。
            config.brightnessValue = 82f
            //人脸姿态角 pitch 值大小：[-90-90]
            config.headPitchValue = 8
            //人脸姿态角   roll 值大小：[-90-90]
            config.headRollValue = 8
            //人脸姿态角   yaw 值大小：[-90-90]
            config.headYawValue = 8
            //剔除人脸边长小于 Min_Face_Size 的人脸
            config.minFaceSize = 200
            //非人脸阈值
            config.notFaceValue = 0.6f
            // 人脸遮挡阀值设置小于0.5 时，说明对人脸的遮挡很少；阀值设置大于0.8时，说明人脸有遮挡。
            config.occlusionValue = 0.5f
            // 检测超时时间
            config.timeDetectModule = 15000L
            // 活体动作执行超时时间
            config.timeLivenessCourse = 15000L
            // 动作活检执行个数范围[1-4] 之内
            config.livenessRandomCount = 1
            //加大范围
            config.enlargeRatio = 1.2f
            //人脸过远比例
            config.faceFarRatio = 0.5f
            //人脸过近比例
            config.faceClosedRatio = 0.8f
            config.cacheImageNum = 1
            // 从活体动作中随机取一个
            config.livenessTypeList = com.baidu.idl.face.platform.FaceConfig.getRandomList(livenessList, 1)
            // Storing the config again makes the SDK use these values even if the getter returned
            // a copy.
            FaceSDKManager.getInstance().faceConfig = config
        }
        public fun uploadImg(context: Context, faceConfigBean:FaceConfig, failTimes:Int ,faceComparedCallBack: FaceComparedCallBack){
            DialogUtils.showLoadingDialog(context)
            // The same millisecond value is hashed into the signature and sent as timeStamp, so
            // the two always match.
            var time = System.currentTimeMillis()
            // For faceType other than 4, the hash input is faceType, ctid, systemType, photoType,
            // failTimes, the image, the time and a fixed suffix. For faceType 4, only faceType,
            // the image, the time and the suffix are hashed. For example, faceType 4 leaves out
            // ctid and failTimes.
            var md5 = if(faceConfigBean.faceType != 4) MD5Utils.encodeMD5String(faceConfigBean.faceType.toString() + faceConfigBean.ctid + faceConfigBean.systemType + faceConfigBean.photoType + failTimes + faceConfigBean.SourseImgBase64+time+ "MD5_KEY_PLACEHOLDER") else MD5Utils.encodeMD5String(faceConfigBean.faceType.toString()+faceConfigBean.SourseImgBase64+time+"MD5_KEY_PLACEHOLDER")
                OkGo.post(Urls.getBaseUrlPathNoAll("/cnAPP/FaceMatchInfo.aspx"))
                    .params("SourseImgBase64",faceConfigBean.SourseImgBase64)
                    .params("ctid",faceConfigBean.ctid)
                    .params("faceType",faceConfigBean.faceType)
                    .params("failTimes",failTimes)
                    .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                    .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                    .params("photoType",faceConfigBean.photoType)
                    .params("systemType",faceConfigBean.systemType)
                    .params("isEnter",faceConfigBean.isEnter)
                    .params("MdValue",md5)
                    .params("timeStamp",time)
                    .getCall(FaceCompareConverter(), RxAdapter.create<FaceCompareData>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A null body is reported as a failure with the "no service response"
                        // text, and continuing is not offered.
                        if(it != null){
                            if(it.isSuccess){
                                faceComparedCallBack.success()
                            }else{
                                // On a rejection, the server's compareStr and isShowContinue flag
                                // are passed through to the caller.
                                faceComparedCallBack.failed(it.compareStr,it.isShowContinue)
                            }
                        }else{
                            faceComparedCallBack.failed("服务无返回",false)
                        }
                        // The dialog is closed after the callback runs, in both the success and
                        // the failure branch.
                        DialogUtils.disMissLoadingDialog()
                    },{
                        // A transport or parsing error falls back to toString when it has no
                        // message, and never offers to continue.
                        faceComparedCallBack.failed(it.message ?: it.toString(),false)
                        DialogUtils.disMissLoadingDialog()
                    })
        }
        /**
         * livenessList is the pool that setFaceConfig draws its single liveness action from. It is
         * initialized with the companion object, before any of its functions run.
         */
        var livenessList: List<LivenessTypeEnum> = arrayListOf(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth)


        /**
         * 修复InputMethodManager内存泄漏
         */
        fun fixMemoryLeak(context: Context?) {
            // With no context there is nothing to compare views against, so the method returns
            // without doing anything.
            if (context == null) {
                return
            }
            try {
                // Android Q 及以上不处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return
                // If the service is missing or of another type, the safe cast yields null and the
                // method returns.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    ?: return
                // declaredFields lists only the fields of the runtime class itself, not those of
                // its superclasses.
                val fields: Array<Field> = imm.javaClass.declaredFields
                val targetFields = ArrayList<Field>()
                for (field in fields) {

                    // 找到 mCurRootView、mServedView、mNextServedView 三个成员变量
                    if (field.name == "mCurRootView" || field.name == "mServedView" || field.name == "mNextServedView") {
                        targetFields.add(field)
                    }
                }
                for (field in targetFields) {
                    // The original accessibility is saved here and restored after the field is
                    // handled.
                    val isAccessible: Boolean = field.isAccessible
                    if (!isAccessible) {
                        field.isAccessible = true
                    }
                    // 获取这三个成员变量值
                    val view = field[imm] as? View
                    val viewContext: Context? = view?.getContext()

                    // InputMethodManager 持有的 View 持有的 Context 是当前 context，则置空 InputMethodManager 持有的 View
                    if (view != null && viewContext == context) {
                        field[imm] = null
                    }
                    field.setAccessible(isAccessible)
                }
            } catch (e: Exception) {
                // Any reflection failure, such as a field that cannot be accessed, is printed and
                // not rethrown.
                e.printStackTrace()
            }
        }
    }
}
