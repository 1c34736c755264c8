/*
 * Run by a Timer, this task gets the input method service through the context of the et_diolog_pl
 * field inside the given view, then asks it to show the soft keyboard for that field.
 */
package com.minotra.yunxx.ui.home.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.minotra.yunxx.R

import java.util.TimerTask

class InputMethodShowTask(private val view: View) : TimerTask() {
    override fun run() {
        val inputManager = view.findViewById<EditText>(R.id.et_diolog_pl).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputManager.showSoftInput(view.findViewById<EditText>(R.id.et_diolog_pl), 0)
    }
}
