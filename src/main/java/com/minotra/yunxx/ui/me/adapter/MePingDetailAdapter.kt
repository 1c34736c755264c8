/*
 * Binds one item_pl_details comment row per HomePlBean.ListBean: the author's head image and name,
 * the content, the date and the like count as text. The like icon depends on is_like, and the
 * reply view is always hidden. Taps on the like area, the reply view and the header are registered
 * as child clicks, so the listener must tell them apart by view id.
 */
package com.minotra.yunxx.ui.me.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.bean.HomePlBean
import com.minotra.yunxx.utils.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView

class MePingDetailAdapter(list: List<HomePlBean.ListBean>) : BaseAdapter<HomePlBean.ListBean>(R.layout.item_pl_details, list) {

    override fun convert(helper: BaseViewHolder?, item: HomePlBean.ListBean?) {
        val iv_detail_pl_tx: CircleImageView = helper!!.getView(R.id.iv_detail_pl_tx)
        GlideUtils.getImagHead(iv_detail_pl_tx, item!!.avater)
        helper.setText(R.id.tv_detail_content, item.content) //内容
        helper.setText(R.id.tv_detail_pl_name, item.full_name) //用户名称
        helper.setText(R.id.tv_detail_pl_goods_num, item.like_count.toString()) //点赞数量
        val tv_pl_huif: TextView = helper.getView(R.id.tv_pl_huif)
        tv_pl_huif.setVisibility(View.GONE)
        helper.setText(R.id.tv_detail_pl_time, item.date) //时间
        helper.setText(R.id.tv_detail_pl_goods_num,item.like_count.toString())
        helper.addOnClickListener(R.id.ll_pl_zan) //点赞
        helper.addOnClickListener(R.id.tv_pl_huif) //回复
        helper.addOnClickListener(R.id.rl_head) //头部
        //点赞
        if (item.is_like == 0){ //未点赞
            // Only is_like exactly 0 gets the unliked pl_goods icon. Any other value, including a
            // negative one, shows good_select.
            helper.setImageResource(R.id.iv_detail_goods,R.mipmap.pl_goods)
        } else { //已点赞
            helper.setImageResource(R.id.iv_detail_goods,R.mipmap.good_select)
        }
    }
}
