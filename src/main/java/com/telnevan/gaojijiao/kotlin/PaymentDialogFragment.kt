/*
 * Shows a modal dialog that loads the URL held in message into a WebView and offers two exits:
 * tv_btn opens PaymentActivity, and tv_exit calls clearAccountInfo on BaseApplication and restarts
 * at LoginActivity. Because back presses and outside touches are blocked, only these two buttons
 * close the dialog. Set message before the view is created, because initView reads it once from
 * onViewCreated. onStart then centers the window, makes its background transparent and sizes it to
 * a share of the screen width.
 */
package com.telnevan.gaojijiao.kotlin

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseApplication

class PaymentDialogFragment() : DialogFragment() {
    var message: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_payment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // 拦截返回键，弹窗不能通过返回键关闭
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    fun initView() {
        view!!.findViewById<WebView>(R.id.webview).scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        view!!.findViewById<WebView>(R.id.webview).settings.builtInZoomControls = false
        view!!.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.webview).settings.allowFileAccess = false
        // A null message skips loading, so the WebView stays blank.
        if (message != null) {
            view!!.findViewById<WebView>(R.id.webview).loadUrl(message ?: "")
        }

        view!!.findViewById<TextView>(R.id.tv_btn).setOnClickListener {
            startActivity(Intent(activity, PaymentActivity::class.java))
            // The dialog closes itself here because it cannot be dismissed any other way.
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            BaseApplication.getInstance().clearAccountInfo()
            val intent = Intent(activity, LoginActivity::class.java)
            // Combining CLEAR_TASK with NEW_TASK removes every activity in the current task, so
            // back cannot return to the screens that were open before.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        //拿到当前window对象
        val window = dialog!!.window
        //去掉Window背景
        window!!.setBackgroundDrawableResource(R.color.transparent)
        val wlp = window.attributes
        //设置窗口在中间
        wlp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        window.attributes = wlp
        val dm = DisplayMetrics()
        val d = getDialog() //dialog的对象 也用此方法，两种方法都可以

        //获取屏幕宽、高用
        activity.windowManager.defaultDisplay.getMetrics(dm)
        val dialogWindow: Window? = d.window
        if (dialogWindow != null) {
            // Width is 85% of the screen, so a 1080-pixel-wide display gives a 918-pixel dialog,
            // and the height follows the content.
            dialogWindow.setLayout((dm.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
