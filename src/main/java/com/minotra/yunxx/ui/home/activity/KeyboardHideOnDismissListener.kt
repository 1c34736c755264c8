/*
 * When the dialog closes, waits 300 ms on a one-shot timer and then calls the activity's
 * hideKeyboard; the task cancels its own timer, so the timer thread ends after that single run.
 */
package com.minotra.yunxx.ui.home.activity

import android.content.DialogInterface

import java.util.Timer
import java.util.TimerTask

class KeyboardHideOnDismissListener(private val activity: HomeDetailActivity) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                activity.hideKeyboard()
                timer.cancel() // one task: its thread ends with it
            }
        }, 300)
    }
}
