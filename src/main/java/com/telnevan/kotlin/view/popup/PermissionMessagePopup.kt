/*
 * Positioned popup that shows a permission message in its own layout, sized to a fraction of the
 * app width.
 */
package com.telnevan.kotlin.view.popup

import android.content.Context
import android.widget.TextView

import com.telnevan.gaojijiao.R
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils

class PermissionMessagePopup(context: Context,var message:String):
    PositionPopupView(context) {
    override fun onCreate() {
        // The layout is inflated by super.onCreate(), so the TextView lookup must come after that
        // call.
        super.onCreate()
        val messageTv = findViewById<TextView>(R.id.tv_open_permission_message)
        messageTv.text = message
    }
    override fun getMaxWidth(): Int {
        // The popup is 85% of the app width, truncated to an integer. For example, 1080 px gives
        // 918 px.
        return (XPopupUtils.getAppWidth(context) * .85).toInt()
    }

    override fun getPopupWidth(): Int {
        return (XPopupUtils.getAppWidth(context) * .85).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_permission_message
    }
}
