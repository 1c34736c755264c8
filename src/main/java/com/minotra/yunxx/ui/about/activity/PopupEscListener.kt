package com.minotra.yunxx.ui.about.activity

import android.support.v7.app.AlertDialog
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * The cast fails if the holder holds anything but an AlertDialog.
 */
class PopupEscListener(private val enterDialog: Ref.ObjectRef<Any?>): View.OnClickListener {
    override fun onClick(view: View?) {
        (enterDialog.element as AlertDialog).dismiss()
    }
}
