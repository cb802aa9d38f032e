/*
 * Shows a centred alert for one live class that cannot be cancelled. The caller sets
 * myLiveClassBean and then calls newShow to add the fragment. onViewCreated fills the views from
 * that bean, and onStart sizes the window. The user can leave only through two buttons: one opens
 * MyLiveClassActivity with the class's identifiers, and the other just closes the dialog.
 */
package com.telnevan.gaojijiao.kotlin.live

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean
import com.telnevan.gaojijiao.utils.ToastUtils

class LiveAlertDialogFragment : DialogFragment() {

    /**
     * Must be assigned before the view is created, because initView reads it once from
     * onViewCreated and dismisses the dialog when it is null.
     */
    var myLiveClassBean: MyLiveClassBean? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout size is not applied; onStart sets the
        // window width instead.
        return inflater.inflate(R.layout.dialog_live, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Together with the key listener below, these settings leave the two buttons as the only
        // way to close the dialog.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // 屏蔽返回键
        dialog!!.setOnKeyListener { dialog, keyCode, event->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }


    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog!!.window
        dialogWindow!!.apply {
            setBackgroundDrawableResource(R.color.transparent)
            var lp = attributes
            // 居中显示
            lp.gravity = Gravity.CENTER
            attributes = lp
        }

        //设置宽度
        dialog?.let {
            // 2.1.通过 metrics 参数获取窗口宽度
            val metrics = DisplayMetrics()
            requireActivity()
                .windowManager
                .defaultDisplay
                .getMetrics(metrics)
            // 2.2.更新窗口宽度
            it.window?.run {
                // The width is 80% of the screen width, so 1080 px gives 864 px; the height
                // follows the content.
                setLayout((metrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }


    fun initView() {
        if (myLiveClassBean == null) {
            ToastUtils.showToast("直播弹窗数据错误")
            dismiss()
            return
        }

        requireView().findViewById<TextView>(R.id.tv_message).text = myLiveClassBean?.getTeacherName()
        requireView().findViewById<TextView>(R.id.tv_class).text = myLiveClassBean?.getTermCourseName()

        // Status 0 shows the scheduled time and status 1 shows a live-now label; any other status
        // leaves tv_state as the layout defines it.
        when {
            (myLiveClassBean?.getDBStatus() == 0) -> {
                requireView().findViewById<TextView>(R.id.tv_state).text = myLiveClassBean?.getDBTime()
                requireView().findViewById<TextView>(R.id.tv_state).setTextColor(resources.getColor(R.color.D11010))
            }
            (myLiveClassBean?.getDBStatus() == 1) -> {
                requireView().findViewById<TextView>(R.id.tv_state).text = "正在直播..."
                requireView().findViewById<TextView>(R.id.tv_state).setTextColor(resources.getColor(R.color.t3DBF27))
            }
        }

        requireView().findViewById<TextView>(R.id.tv_go).setOnClickListener(View.OnClickListener {
            val intent = Intent(context, MyLiveClassActivity::class.java)
            val myLiveBean = MyLiveBean()
            myLiveBean.classId = myLiveClassBean?.classId
            myLiveBean.dbManageID = myLiveClassBean?.dbManageID
            // toString is applied to the nullable result, so a missing dbType arrives as the text
            // "null".
            myLiveBean.dbType = myLiveClassBean?.dbType.toString()
            myLiveBean.termCourse_id = myLiveClassBean?.termCourse_id
            intent.putExtra("data", myLiveBean)
            context?.startActivity(intent)
            this.dismiss()
        })

        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener(View.OnClickListener {
            this.dismiss()
        })
    }

    // 通过反射设置 DialogFragment 的内部状态，以 commitAllowingStateLoss 方式显示
    fun newShow(manager: FragmentManager) {
        // Sets the private flags that DialogFragment.show would set, then commits with
        // commitAllowingStateLoss. This lets the dialog be added even after the host's state was
        // saved, where a plain commit would throw IllegalStateException.
        val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        mDismissed.setAccessible(true)
        mDismissed.set(this, false)
        val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
        mShownByMe.setAccessible(true)
        mShownByMe.set(this, true)
        val ft = manager.beginTransaction()
        ft?.add(this, tag)?.commitAllowingStateLoss()
    }
}
