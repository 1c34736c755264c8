/*
 * Click handlers for the article detail screen. DetailGgListener either opens the ad template
 * selector for a result or, when company_id is not positive, shows a prompt whose buttons go to
 * EnterEscListener and EnterVipListener. DetailSaveListener keeps article fields passed in when it
 * is built. For a draft being edited it shows a five-entry popup handled by
 * DetailItemClickListener; otherwise it sends the article and lets DetailShareObserver continue.
 */
package com.minotra.yunxx.ui.about.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.DialogUtils
import com.garriro.network.widget.CustomPopWindow
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.adapter.DialogAdapter
import com.minotra.yunxx.ui.activity.SelectorggActvity
import kotlinx.android.synthetic.main.dialog_enter.view.*

class DetailGgListener(val activity: AboutFbDetailActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // A company_id of 0 or below takes the prompt branch.
        if (activity.company_id > 0) {
            var bundle = Bundle()
            // The current ggId goes along under the key ggId, and the reply returns under request
            // code 100.
            bundle.putInt("ggId", activity.ggId)
            activity.startActForResult(SelectorggActvity::class.java,bundle, 100)
        } else {
            val view = View.inflate(activity.mContent, R.layout.dialog_enter, null)
            // defultCenter builds the dialog from the inflated view, and both button listeners
            // receive that dialog so they can dismiss it.
            val enterDialog = DialogUtils.defultCenter(activity.mActivity, view)
            view.tv_is_vip_title.text = "付费用户可在文章中自定义设置广告模板"
            view.tv_is_vip_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            view.tv_open_vip.text = "去了解"
            view.tv_escs.setOnClickListener(EnterEscListener(enterDialog))
            view.tv_open_vip.setOnClickListener(EnterVipListener(this,enterDialog))
        }
    }

}

/**
 * The constructor values are fixed when the listener is built; anything read through activity
 * reflects the activity's fields at click time instead.
 */
@Suppress("DEPRECATION")
class DetailSaveListener(val activity: AboutFbDetailActivity,
                          val type: Int,
                          val content: String,
                          val title: String,
                          val fmImage: String,
                          val author: String,
                          val date: String,
                          val articles_id: Int,
                          val click_num: Int
) : View.OnClickListener {
    override fun onClick(it: View) {
        // Both conditions must hold for the menu: for example, bj_id 5 with if_finish 1 falls
        // through to the share branch, and so does any bj_id of 0.
        if(activity.bj_id!=0&&activity.if_finish!=1){//编辑已有文章，弹出操作菜单
            val view = View.inflate(activity.mContent, R.layout.dialog_me_bj,null)
            // The popup is anchored below tv_right_save, and the value returned by showAsDropDown
            // is kept as the reference that DetailItemClickListener later dismisses.
            val popWindow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                CustomPopWindow.PopupWindowBuilder(activity.mContent)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.5f)
                        .setView(view)
                        .create()
                        .showAsDropDown(activity.findViewById<TextView>(R.id.tv_right_save),0,0,Gravity.BOTTOM)
            } else {
                TODO("VERSION.SDK_INT < KITKAT")
            }
            view.findViewById<RecyclerView>(R.id.dialog_rv_bj)
                    .layoutManager = LinearLayoutManager(activity.mContent)
            // Order matters: DetailItemClickListener dispatches on the index, so position 0 is the
            // first label and 4 the last, and reordering these changes which action runs.
            val list = arrayListOf<String>("编辑","复制","删除","设置","访问统计")
            val dialogAdapter = DialogAdapter(list)
            view.findViewById<RecyclerView>(R.id.dialog_rv_bj).adapter = dialogAdapter
            dialogAdapter.setOnItemClickListener(DetailItemClickListener(this, popWindow))
        }else{//不是编辑本草稿，点击是分享
            // Sends the article with the activity's current fields (and the id an earlier save got);
            // on success DetailShareObserver opens the share dialog.
            WanService.sendArticle(content,title,fmImage,activity.arrayList,type,activity.types,activity.articles_id,
                    2,activity.ggId,activity.tag_ids,activity.looks,activity.goods,activity.pings)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(DetailShareObserver(this))
        }
    }

}
