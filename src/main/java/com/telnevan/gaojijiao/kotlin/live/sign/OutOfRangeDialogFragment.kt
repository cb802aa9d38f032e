/*
 * Shows a modal dialog telling the user they are too far from the sign-in location, with the
 * sign-in address and the remaining distance in metres. Callers set myLiveClassBean and distance
 * before showing it, since both are read once when the view is built. onViewCreated fills the
 * texts and blocks outside taps and the back key, so the Go button is the only way to close it.
 * onStart then centres the window on a transparent background and sizes it from the screen
 * metrics.
 */
package com.telnevan.gaojijiao.kotlin.live.sign

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean

class OutOfRangeDialogFragment : DialogFragment() {
    /**
     * Only SignAddress is read from this bean, in initView, so changes made after the view is
     * built do not reach the screen.
     */
    var myLiveClassBean: MyLiveClassBean? = null
    var distance: String? = null
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_out_of_range, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        //不允许点击外围
        val dialog: Dialog? = dialog
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        //不允许点击返回键
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key so the dialog stays open; every other key
                // returns false and gets default handling.
                return@setOnKeyListener true
            }
            false
        }
    }

    fun initView(view: View) {
        requireView().findViewById<Button>(R.id.button_go).setOnClickListener() {
            dismiss()
        }
        // String templates turn a null bean, SignAddress or distance into the text "null".
        requireView().findViewById<TextView>(R.id.tv_wz).text = "(${myLiveClassBean?.SignAddress})"
        // The distance sits inside a font tag, so only the number is coloured; for example
        // distance "120" renders 距离签到地点还有 120 米距离 with 120 in blue.
        requireView().findViewById<TextView>(R.id.tv_jl).text = Html.fromHtml("距离签到地点还有 <font color=\"#1F96F2\">${distance}" +
                " </font>米距离")
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        dialog?.window?.let {
            // Clearing the window background leaves only the layout's own drawing visible around
            // the content.
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
            val params: WindowManager.LayoutParams? = it.attributes
            params?.gravity = Gravity.CENTER
            it.attributes = params
        }
        if (dialog != null) {
            val dm: DisplayMetrics = DisplayMetrics()
            activity?.windowManager
                ?.defaultDisplay
                ?.getMetrics(dm)
            // For example, a 1080x1920 screen gives an 810x768 pixel dialog.
            dialog.window?.setLayout((dm.widthPixels * 0.75).toInt(), (dm.heightPixels * 0.4).toInt())
        }
    }


}
