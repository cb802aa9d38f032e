/*
 * Verifies the student's phone number. onCreate calls getInfo, which fills the phone field from
 * the student-info endpoint. getCode checks the number and asks the server to send an SMS code,
 * signing the request with an MD5 digest. savePhone sends the number and the typed code, and
 * closes the screen only when the server reports success. Both send-code and save requests carry
 * the stored token and the school's ename, and the back key handler has an empty body.
 */
package com.telnevan.gaojijiao.kotlin.logout

import android.os.Bundle
import android.text.TextUtils

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseBean
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.face.FaceDetectionActivity
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.AppUtils
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.MD5Utils
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter

import kotlinx.android.synthetic.main.activity_phone_check.*

import okhttp3.Call
import okhttp3.Response

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PhoneCheckActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_check)
        toolbar_title.setText("手机号验证")
        button_ok.setOnClickListener { savePhone() }
        btn_verification_code.setOnClickListener { getCode() }

        // Called after the listeners are set; the phone field is filled asynchronously when the
        // response arrives.
        getInfo()
    }

    fun getInfo() {
        DialogUtils.showLoadingDialog(this)
        var call = OkGo.get<BaseResponse<FaceDetectionActivity.Info>>(Urls.getBaseUrlPath("/cnAPP/GetStudentInfo.aspx"))
            .getCall(object : JsonConvert<BaseResponse<FaceDetectionActivity.Info>>() {}, RxAdapter.create<FaceDetectionActivity.Info>())
        // The request runs on the io scheduler and results are handled on the main thread because
        // they touch views; the loading dialog is dismissed on both the success and error paths.
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                if (t != null) {
                    // An empty showMsg is treated as success; otherwise the message is shown and
                    // the phone field is left unchanged.
                    if (TextUtils.isEmpty(t.showMsg)) {
                        et_phone.setText(t.contactTel)
                    } else {
                        ToastUtils.showToast(t.showMsg)
                    }
                } else {
                    ToastUtils.showToast("获取信息失败,服务器返回数据为空")
                }

                DialogUtils.disMissLoadingDialog()
            }, {
                ToastUtils.showToast("获取信息失败,服务器错误：" + it.message)

                DialogUtils.disMissLoadingDialog()
            })
    }

    /*获取验证码*/
    fun getCode() {
        /*1先判断输入框是否符合要求*/
        val phone: String = et_phone.text.toString().trim()
        // An invalid number stops here and no request is sent.
        if (!AppUtils.isPhoneLegal(phone)) {
            ToastUtils.showToast("请检查手机号是否输入正确!")
        } else {
            /*2.提交手机号到服务器，获取验证码*/

            val timeStamp: Long = System.currentTimeMillis()
            /*Md5值：token、ename、手机号、时间戳、密钥依次拼接后加密*/
            val md5Value: String = MD5Utils.encodeMD5String(
                (GaoJiJaoSharedPreferences.getValue("token")
                        + BaseApplication.getInstance().getSchoolInfo().ename
                        + et_phone.text.toString().trim()
                        + timeStamp
                        + "YOUR_SIGN_KEY")
            )

            // The digest is token + ename + trimmed phone + timeStamp + a fixed key, concatenated
            // in that order and MD5-encoded. For example, a timeStamp of 1700000000000 is appended
            // as those decimal digits. The same timeStamp is sent as its own parameter so the
            // server can rebuild the string.
            OkGo.get<Any>(Urls.getBaseUrlPathNoAll("/cnApp/PhoneSendMsgVerification.aspx"))
                .params("mobile", et_phone.text.toString().trim())
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                .params("ename", BaseApplication.getInstance().getSchoolInfo().ename)
                .params("timeStamp", timeStamp)
                .params("MdValue", md5Value)
                .execute(object : JsonCallback<BaseBean?>() {
                    override fun onSuccess(baseBean: BaseBean?, call: Call?, response: Response?) {
                        /*判断是否成功*/
                        if (baseBean != null && baseBean.success) {
                            showToast("验证码发送成功")
                            // Calls start() on the code button, then moves focus to et_new_pwd,
                            // which savePhone reads as the verification code.
                            btn_verification_code?.start()
                            et_new_pwd.requestFocus()
                        } else {
                            showToast("验证码发送失败:" + baseBean?.message)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        // Lets the base JsonCallback handle the error first, then shows the
                        // exception message.
                        super.onError(call, response, e)
                        showToast("验证码发送失败:" + e?.message)
                    }
                })
        }
    }

    fun savePhone() {
        // Only the code is checked here; the phone number is not revalidated before saving.
        if (TextUtils.isEmpty(et_new_pwd.text.toString().trim())) {
            showToast("请输入验证码")
            return
        }

        val message: String = "手机号验证"

        // Sends the number as contactTel and the typed code as yzm; unlike getCode, no timestamp
        // or digest is added.
        OkGo.get<Any>(Urls.getBaseUrlPathNoAll("/cnApp/PhoneList.aspx"))
            .params("contactTel", et_phone.text.toString().trim())
            .params("yzm", et_new_pwd.text.toString().trim())
            .params("token", GaoJiJaoSharedPreferences.getValue("token"))
            .params("ename", BaseApplication.getInstance().getSchoolInfo().ename)
            .execute(object : JsonCallback<BaseBean?>() {
                override fun onSuccess(baseBean: BaseBean?, call: Call?, response: Response?) {
                    if (baseBean != null && baseBean.success) {
                        showToast(message + "成功")
                        // The screen closes only on a successful response; otherwise the server's
                        // message is shown and the user stays here.
                        finish()
                    } else {
                        showToast(baseBean?.message)
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    super.onError(call, response, e)
                    showToast(e?.message)
                }
            })

    }

    /*不可返回*/
    override fun onBackPressedSupport() {

    }
}
