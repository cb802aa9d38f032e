/*
 * Holds a single reference to the latest permission popup so that a later dismiss() call can close
 * it.
 */
package com.telnevan.kotlin.view.popup

import android.content.Context

import com.telnevan.gaojijiao.base.BaseApplication
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

class XpopupUtils {
    companion object instance{
        var basePopupView:BasePopupView? = null
        fun showPermissionPopup(context: Context,message:String){
            // Each call replaces the stored reference, so dismiss() reaches only the most recently
            // shown popup.
            basePopupView = XPopup.Builder(BaseApplication.getInstance())
                .isDestroyOnDismiss(true)
                .isCenterHorizontal(true)
                .hasShadowBg(false)
                .offsetY(150)
                .asCustom(PermissionMessagePopup(context,message))
            .show()
        }
        fun dismiss(){
            // If no popup has been shown, the safe call makes this do nothing.
            basePopupView?.dismiss()
        }
    }
}
