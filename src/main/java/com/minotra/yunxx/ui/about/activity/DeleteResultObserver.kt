/*
 * After a successful delete, shows a toast, closes the confirm dialog, posts a sticky EventData
 * and then finishes the detail activity.
 */
package com.minotra.yunxx.ui.about.activity

import com.garriro.network.rxjava.RxObserver
import com.garriro.network.utils.AToast
import com.minotra.yunxx.ui.bean.EventData

import org.greenrobot.eventbus.EventBus

class DeleteResultObserver(private val outer: DeleteClickListener): RxObserver<String>() {
    override fun _onNext(t: String?) {
        AToast.showSuccess("删除成功")
        outer.enterDialog.dismiss()
        var eventData = EventData()
        eventData.keys = "fb_finish"
        eventData.value = "1"
        // The event is posted sticky, so a subscriber that registers later still receives it, and
        // it goes out before the activity finishes.
        EventBus.getDefault().postSticky(eventData)
        outer.outer.outer.activity.finish()
    }


}
