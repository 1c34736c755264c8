package com.minotra.yunxx.ui.about.activity

import com.garriro.network.rxjava.RxObserver
import com.minotra.yunxx.ui.about.bean.RepintBean
import com.minotra.yunxx.ui.bean.EventData

import org.greenrobot.eventbus.EventBus

/**
 * After a successful save, keeps the article's id (so later saves update that draft) and posts the
 * sticky "fb_finish" event that the share dialog also uses.
 */
class SaveCgaoObserver(private val activity: AboutFbDetailActivity) : RxObserver<RepintBean>() {
    override fun _onNext(t: RepintBean?) {
        activity.articles_id = t!!.id
        var data = EventData()
        data.keys = "fb_finish"
        data.value = "1"
        EventBus.getDefault().postSticky(data)
    }
}
