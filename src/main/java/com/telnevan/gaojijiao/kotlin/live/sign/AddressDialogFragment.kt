/*
 * Shows a text in a one-button alert titled with the class location.
 */
package com.telnevan.gaojijiao.kotlin.live.sign

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * 上课地点：显示课表中的教室
 */
class AddressDialogFragment : DialogFragment() {
    /**
     * Must be set before show; it isn't kept in the arguments, so a fragment recreated by the
     * system starts with text null.
     */
    var text: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle("上课地点")
            .setMessage(text)
            .setPositiveButton("确定", null)
            .create()
    }
}
