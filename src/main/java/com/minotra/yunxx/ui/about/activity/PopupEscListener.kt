/*
 * Cancel handler for the delete confirmation that DetailItemClickListener opens; it only dismisses
 * the dialog, so nothing is sent.
 */
package com.minotra.yunxx.ui.about.activity

import android.support.v7.app.AlertDialog
import android.view.View

class PopupEscListener(private val enterDialog: AlertDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        enterDialog.dismiss()
    }
}
