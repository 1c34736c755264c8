package com.minotra.yunxx.ui.about.activity

import android.support.v7.app.AlertDialog
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * The holder is read only at click time, so it must hold an AlertDialog by then.
 */
class EnterEscListener(private val enterDialog: Ref.ObjectRef<Any?>): View.OnClickListener {
    override fun onClick(view: View?) {
        (enterDialog.element as AlertDialog).dismiss()
    }
}
