/*
 * After a comment posts successfully, shows a success toast, dismisses the activity's dialog,
 * clears the input text, then on a one-shot timer thread resets mPageId to 0 and calls
 * netWorkDetailPing with the activity's id, 0 and that page.
 */
package com.minotra.yunxx.ui.home.activity

import android.widget.TextView

import com.garriro.network.rxjava.RxObserver
import com.garriro.network.utils.AToast
import com.minotra.yunxx.R

import java.util.Timer
import java.util.TimerTask

internal class CommentSuccessObserver(private val activity: HomeDetailActivity) : RxObserver<String>() {

    override fun _onNext(t: String?) {
        AToast.showSuccess("评论成功")
        activity.dialog!!.dismiss()
        activity.findViewById<TextView>(R.id.tv_input_pl).setText("")
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The reset must come first, because mPageId is passed as the page argument on the
                // next line.
                activity.mPageId = 0
                activity.netWorkDetailPing(activity.id,0,activity.mPageId)
                timer.cancel() // one task: its thread ends with it
            }
        }, 0)
    }
}
