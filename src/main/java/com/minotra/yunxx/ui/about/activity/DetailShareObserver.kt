/*
 * Handles the server reply to a publish request. It stores the returned article id on the
 * activity, then shows a centered dialog with a send-title action and four share targets: QZone,
 * Wechat, WechatMoments and SinaWeibo. Every button runs the same exit sequence: post a sticky
 * EventData through EventBus, set the activity intent's action to "exit_app" and broadcast it,
 * start MainActivitys, dismiss the dialog and finish the activity. Share buttons then call
 * ShareUtils.showShareWz with the platform name and the stored id. The "if_finish" extra changes
 * only which key the send-title button posts.
 */
package com.minotra.yunxx.ui.about.activity

import android.view.View

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.garriro.network.rxjava.RxObserver
import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.about.bean.RepintBean
import com.minotra.yunxx.ui.activity.MainActivitys
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.utils.ShareUtils

import kotlinx.android.synthetic.main.dialog_send_artice.view.*

import org.greenrobot.eventbus.EventBus

/**
 * The observer keeps no state of its own; it reaches the activity, its two contexts and
 * articles_id only through listener.activity.
 */
class DetailShareObserver(private val listener: DetailSaveListener) : RxObserver<RepintBean>() {
    /**
     * Runs for each successful response that RxObserver delivers. Because t is force-unwrapped, a
     * null body throws before any dialog is built.
     */
    override fun _onNext(t: RepintBean?) {
        // The id is stored before the dialog is built, so every click handler later reads it from
        // the activity instead of capturing t.
        listener.activity.articles_id = t!!.id
        // A missing extra reads as 0, so an intent started without "if_finish" takes this branch;
        // if_finish=1 goes to the else branch.
        if(listener.activity.intent.getIntExtra("if_finish",0)==0){//分享后是跳转主页
            val view = View.inflate(listener.activity.mContent, R.layout.dialog_send_artice, null)
            // Each click listener captures this dialog reference so that its handler can dismiss
            // the dialog before finishing the activity.
            val dialog = DialogUtils.defultCenter(listener.activity.mActivity, view)
            // Here the send-title action posts "main_finish". The else branch differs only there,
            // because its share buttons behave the same as these.
            view.dialog_tv_send_title.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                // postSticky keeps this EventData cached in EventBus, so a subscriber that
                // registers later still receives it. A later sticky EventData, such as a
                // "fb_finish" one, replaces it.
                EventBus.getDefault().postSticky(data)
                // The activity's own intent is reused as the broadcast, so its action is changed
                // in place. Receivers of "exit_app" get that intent with all its extras, including
                // "if_finish".
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                // In every handler, MainActivitys is started before the dialog is dismissed and
                // the activity is finished.
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
            }
            view.ll_share_qq.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                // Shares to QZone, passing the article id as a string. In each share handler this
                // call comes last, after the exit steps.
                ShareUtils.showShareWz(QZone.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_wx.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                // Same sequence as the QZone handler, but shares to Wechat.
                ShareUtils.showShareWz(Wechat.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_wxs.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                // Same sequence, but shares to WechatMoments.
                ShareUtils.showShareWz(WechatMoments.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_wb.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                // Same sequence, but shares to SinaWeibo.
                ShareUtils.showShareWz(SinaWeibo.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
        }else{//分享后是结束该界面
            // Same layout and dialog as the first branch. The listeners are attached in a
            // different order, which has no effect because each view has its own handler.
            val view = View.inflate(listener.activity.mContent, R.layout.dialog_send_artice, null)
            val dialog = DialogUtils.defultCenter(listener.activity.mActivity, view)
            view.ll_share_wb.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                ShareUtils.showShareWz(SinaWeibo.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_qq.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                ShareUtils.showShareWz(QZone.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_wx.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                ShareUtils.showShareWz(Wechat.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            view.ll_share_wxs.setOnClickListener{
                var data = EventData()
                data.keys = "main_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
                ShareUtils.showShareWz(WechatMoments.NAME,listener.activity.mContent,listener.activity.articles_id.toString())
            }
            // Unlike the first branch, this posts "fb_finish", the same key that SaveCgaoObserver
            // posts after a save.
            view.dialog_tv_send_title.setOnClickListener{
                var data = EventData()
                data.keys = "fb_finish"
                data.value = "1"
                EventBus.getDefault().postSticky(data)
                listener.activity.intent.action = "exit_app"
                listener.activity.sendBroadcast(listener.activity.intent)
                listener.activity.startAct(MainActivitys::class.java)
                dialog.dismiss()
                listener.activity.finish()//退出该activity
            }
        }
    }

}
