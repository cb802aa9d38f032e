/*
 * Lets a signed-in user change their password. saveNewPwd checks the three input fields, sends
 * them to the server, and on success clears the stored account and restarts at the login screen.
 * Its only caller is the button listener set up in onCreate. Each check that fails shows a toast
 * and returns before any request is made.
 */
package com.telnevan.gaojijiao.kotlin.password

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseBean
import com.telnevan.gaojijiao.kotlin.utils.DESUtil
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_change_pwd.*
import okhttp3.Call
import okhttp3.Response

class ChangePwdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to run before button_ok is used, because the synthetic view
        // properties look their views up in the inflated layout.
        setContentView(R.layout.activity_change_pwd)
        setTitleAndBackspace("修改密码")
        button_ok.setOnClickListener {
            saveNewPwd()
        }
    }

    /**
     * 保存新密码
     */
    fun saveNewPwd() {
        // Every field is trimmed before it is checked, so input made only of spaces counts as
        // empty, and the trimmed values are also the ones sent.
        if (TextUtils.isEmpty(et_old_pwd.text.toString().trim())) {
            showToast("请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(et_new_pwd.text.toString().trim())) {
            showToast("请输入新密码")
            return
        }
        if (TextUtils.isEmpty(et_new_pwd2.text.toString().trim())) {
            showToast("请再次输入新密码")
            return
        }

        if (et_new_pwd.text.toString().trim() != et_new_pwd2.text.toString().trim()) {

            showToast("两次新密码输入不一致！")
            return

        }
        // This check runs after the mismatch check, so et_new_pwd2 already equals et_new_pwd here.
        if (et_old_pwd.text.toString().trim() == et_new_pwd2.text.toString().trim()) {

            showToast("新密码不能与旧密码相同！")
            return

        }
        // All three values go as parameters of a GET request, each passed through DESUtil.encrypt
        // on its own. newPwdN repeats newPwd, so the server receives both copies.
        OkGo.get(Urls.getBaseUrlPath("/cnAPP/UpdatePassword.aspx"))
            .params("oldPwd", DESUtil.encrypt(et_old_pwd.text.toString().trim()))
            .params("newPwd", DESUtil.encrypt(et_new_pwd.text.toString().trim()))
            .params("newPwdN", DESUtil.encrypt(et_new_pwd2.text.toString().trim()))
            .execute(object : JsonCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean?, call: Call?, response: Response?) {
                    // A null body and a body with success false both end in the else branch. When
                    // t is null the toast text ends in "null".
                    if (t != null && t.success) {
                        showToast("密码修改成功！")
                        // Account info is cleared before LoginActivity starts. The 990 ms delay
                        // keeps this screen up while the success toast shows.
                        Handler().postDelayed({
                            BaseApplication.getInstance().clearAccountInfo()
                            val intent =
                                Intent(this@ChangePwdActivity, LoginActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        }, 990)
                    } else {
                        showToast("密码修改失败:${t?.message}")
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    super.onError(call, response, e)
                    showToast("密码修改失败:${e?.message}")
                }
            })
    }
}
