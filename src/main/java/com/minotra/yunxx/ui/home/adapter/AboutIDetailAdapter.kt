/*
 * Binds each ad entry to one item_about_detail_gg row: GlideUtils loads the image from imgs,
 * slogan fills the title text and ad_name fills the address text.
 */
package com.minotra.yunxx.ui.home.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.utils.GlideUtils

class AboutIDetailAdapter(list: MutableList<HomeDetailBean.AdInfoBean>, title:String) : BaseAdapter<HomeDetailBean.AdInfoBean>(R.layout.item_about_detail_gg,list){
    var title: String? = title

    /**
     * Both parameters are force-unwrapped, so a null holder or item throws instead of leaving the
     * row blank.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeDetailBean.AdInfoBean?) {
        GlideUtils.getImage(helper!!.getView(R.id.iv_about_detail_gg), item!!.imgs)
        helper!!.setText(R.id.tv_about_detail_gg_title,item.slogan)
        helper!!.setText(R.id.tv_about_detail_gg_address,item.ad_name)
    }
}
