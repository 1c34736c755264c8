/*
 * Handles taps on the detail screen's ad list by opening MeHelpActivity in link mode, with the
 * tapped ad's URL and the article title.
 */
package com.minotra.yunxx.ui.home.activity

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.ui.me.activity.MeHelpActivity

class AdItemClickListener(private val activity: HomeDetailActivity, private val bean: HomeDetailBean) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val bundle = Bundle()
        // position indexes bean.ad_info directly, so the adapter's items must line up with that
        // list; a null ad_info or article throws before anything starts.
        bundle.putString("url", bean.ad_info!![position].links)
        bundle.putString("title", bean.article!!.title)
        bundle.putBoolean("link", true)
        activity.startAct(MeHelpActivity::class.java, bundle)
    }


}
