/*
 * Second button of DetailGgListener's prompt: closes the dialog, then calls the number stored in
 * SPUtils under the key phone, if that number is not empty.
 */
package com.minotra.yunxx.ui.about.activity

import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View

import com.garriro.network.utils.SPUtils

class EnterVipListener(private val outer: DetailGgListener, private val enterDialog: AlertDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        enterDialog.dismiss()
        // Any exception from the lookup or the call is swallowed.
        try {
            val phone = SPUtils.getInstance().getString("phone")
            if (!TextUtils.isEmpty(phone)){
                outer.activity.callPhone(phone)
            }
        }catch (e:Exception){}
    }
}
