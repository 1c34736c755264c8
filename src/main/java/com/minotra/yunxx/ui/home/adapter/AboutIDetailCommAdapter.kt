/*
 * Fills one item_comm_article row per recommended article with its cover, title, content, an
 * author line and a collect control. The author prefix depends on type, and the collect control's
 * label, color and icon depend on is_collect. The collect area is a child click target, so the
 * list's owner handles its taps.
 */
package com.minotra.yunxx.ui.home.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.utils.GlideUtils

class AboutIDetailCommAdapter(list: MutableList<HomeDetailBean.RecommendBean>) : BaseAdapter<HomeDetailBean.RecommendBean>(R.layout.item_comm_article, list){

    override fun convert(helper: BaseViewHolder?, item: HomeDetailBean.RecommendBean?) {
        // With this helper library, taps on this view reach the adapter's item-child click
        // listener instead of the whole-row click.
        helper!!.addOnClickListener(R.id.rl_item_comm_collect)
        GlideUtils.getImage(helper!!.getView(R.id.iv_item_comm), item!!.cover_img)
        helper!!.setText(R.id.tv_item_comm,item.title)
        helper!!.setText(R.id.tv_item_comm_content,item.content)
        // Only type 1 gets the original-author prefix; 0 and every other value get the
        // reposted-from prefix.
        if (item.type == 1){
            helper!!.setText(R.id.tv_item_comm_type_title,"原创作者：" + item.author)
        }else{
            helper!!.setText(R.id.tv_item_comm_type_title,"转载自：" + item.author)
        }

        // Only 1 counts as collected. Each branch sets the label, color and icon together, so a
        // recycled row never keeps the previous article's state.
        if (item.is_collect == 1){
            helper!!.setText(R.id.tv_comm_is_collect,"已收藏")
            helper!!.setTextColor(R.id.tv_comm_is_collect,mContext.resources.getColor(R.color.black_f44))
            helper!!.setImageResource(R.id.iv_comm_is_collect,R.mipmap.collect)
        }else{
            helper!!.setText(R.id.tv_comm_is_collect,"收藏")
            helper!!.setTextColor(R.id.tv_comm_is_collect,mContext.resources.getColor(R.color.black_33))
            helper!!.setImageResource(R.id.iv_comm_is_collect,R.mipmap.pl_collect_nomor)
        }
    }

}
