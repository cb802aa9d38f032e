/*
 * A non-cancellable dialog form of the password change screen. It shows a message and a name hint
 * from an optional loginInfo, checks three password fields, sends them to the server, and on
 * success clears the account and opens the login screen. loginInfo has to be set before the view
 * is created, because initView reads it once in onViewCreated. newShow adds the fragment through
 * its own transaction after setting private DialogFragment flags by reflection.
 */
package com.telnevan.gaojijiao.kotlin.password

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseBean
import com.telnevan.gaojijiao.bean.LoginInfo
import com.telnevan.gaojijiao.kotlin.utils.DESUtil
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Response

class ChangePwdAlertDialogFragment : DialogFragment() {

    /**
     * Read only in initView. When it is null, tv_message and the et1 hint keep their layout
     * defaults.
     */
    var loginInfo: LoginInfo? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent, so the root's layout_ size attributes are
        // ignored. The width is set in onStart instead.
        return inflater.inflate(R.layout.dialog_change_pwd, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // setCancelable(false), no cancel on outside touch, and a key listener that returns true
        // for KEYCODE_BACK together consume every dismissal gesture. The dialog closes only
        // through tv_close or after a successful change.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onStart() {
        super.onStart()
        // dialog and activity are force-unwrapped, so this must run while the fragment is attached
        // and its dialog exists.
        val window: Window? = dialog!!.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.CENTER
        if (window != null && params != null) {
            window.attributes = params
        }

        //修改宽度
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // The width is 86% of the display width, rounded down by toInt. For example, 1080 px gives
        // 928.8, which becomes 928 px. The height wraps the content.
        window?.setLayout((dm.widthPixels * 0.86).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initView() {
        loginInfo?.let {
            requireView().findViewById<TextView>(R.id.tv_message).text = it.showMsg
            requireView().findViewById<EditText>(R.id.et1).hint = it.stuName
        }
        requireView().findViewById<TextView>(R.id.tv_go).setOnClickListener {
            saveNewPwd()
        }
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * 通过反射修改属性后显示
     */
    fun newShow(manager: FragmentManager) {
        // Setting mDismissed to false and mShownByMe to true mirrors what DialogFragment.show
        // sets. getDeclaredField throws NoSuchFieldException if the linked androidx version has no
        // field by that name.
        val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.isAccessible = true
        dismissed.set(this, false)
        val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shown.isAccessible = true
        shown.set(this, true)

        // commitAllowingStateLoss does not throw after the host has saved its state, where commit
        // would. The fragment is added with no container and under its current tag.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * 保存新密码
     */
    fun saveNewPwd() {
        // Each check looks the EditText up again by id, and trimming turns blank input into empty.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et2).text.toString().trim())) {
            ToastUtils.showToast("请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et3).text.toString().trim())) {
            ToastUtils.showToast("请输入新密码")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et4).text.toString().trim())) {
            ToastUtils.showToast("请再次输入新密码")
            return
        }
        val newPwd = requireView().findViewById<EditText>(R.id.et3).text.toString().trim()
        val newPwdN = requireView().findViewById<EditText>(R.id.et4).text.toString().trim()
        if (newPwd != newPwdN) {
            ToastUtils.showToast("两次新密码输入不一致！")
            return
        }
        val oldPwd = requireView().findViewById<EditText>(R.id.et2).text.toString().trim()
        // et3 already equals et4 at this point, so comparing the old password against either one
        // gives the same result.
        if (oldPwd == requireView().findViewById<EditText>(R.id.et3).text.toString().trim()) {
            ToastUtils.showToast("旧密码与新密码一致！")
            return
        }
        // The request is built the same way as in the activity: a GET with each trimmed field
        // passed through DESUtil.encrypt. The values are read again from the views rather than
        // taken from the locals.
        OkGo.get(Urls.getBaseUrlPath("/cnAPP/UpdatePassword.aspx"))
                .params("oldPwd", DESUtil.encrypt(requireView().findViewById<EditText>(R.id.et2).text.toString().trim()))
                .params("newPwd", DESUtil.encrypt(requireView().findViewById<EditText>(R.id.et3).text.toString().trim()))
                .params("newPwdN", DESUtil.encrypt(requireView().findViewById<EditText>(R.id.et4).text.toString().trim()))
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess(t: BaseBean?, call: Call?, response: Response?) {
                        if (t != null && t.success) {
                            ToastUtils.showToast("密码修改成功！")
                            // After 990 ms the account is cleared, LoginActivity opens in a task
                            // cleared by NEW_TASK and CLEAR_TASK, and the dialog is dismissed. The
                            // Intent uses the fragment's context as it stands when the delayed
                            // block runs.
                            Handler().postDelayed({
                                BaseApplication.getInstance().clearAccountInfo()
                                val intent = Intent(context, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                dismiss()
                            }, 990)
                        } else {
                            // Both a null body and a false success flag land here. A null t prints
                            // as "null".
                            ToastUtils.showToast("密码修改失败:${t?.message}")
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // The message comes from the exception. A null e gives "null".
                        ToastUtils.showToast("密码修改失败:${e?.message}")
                    }
                })
    }

}
