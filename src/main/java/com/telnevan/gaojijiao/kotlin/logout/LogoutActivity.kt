/*
 * A button press sends one GET to the logout URL while a loading dialog is shown. On a successful
 * reply the stored account info is cleared and the login screen replaces the whole task; otherwise
 * a toast shows the reply's or the exception's message.
 */
package com.telnevan.gaojijiao.kotlin.logout

import android.content.Intent
import android.os.Bundle
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseBean
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_logout.*
import okhttp3.Call
import okhttp3.Response

/**
 * 注销账号: the server deletes the account, then the account is cleared and the login screen opens.
 */
class LogoutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        setTitleAndBackspace("注销账号")
        button_ok.setOnClickListener { logout() }
    }

    fun logout() {
        showLoadingDialog()
        OkGo.get(Urls.getBaseUrlPath(Urls.URL_LIVE_LOGOUT))
            .execute(object : JsonCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean?, call: Call?, response: Response?) {
                    disMissLoadingDialog()
                    // A null body counts as failure too, and its toast then reads 注销失败:null, since
                    // the template prints the null message.
                    if (t != null && t.success) {
                        showToast("账号已注销")
                        BaseApplication.getInstance().clearAccountInfo()
                        val intent = Intent(this@LogoutActivity, LoginActivity::class.java)
                        // Clearing the task removes every earlier activity, so Back can't return
                        // to screens of the removed account.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        showToast("注销失败:${t?.message}")
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    // The dialog is closed here as in onSuccess, so an error also ends the loading
                    // state.
                    super.onError(call, response, e)
                    disMissLoadingDialog()
                    showToast("注销失败:${e?.message}")
                }
            })
    }
}
