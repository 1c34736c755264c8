/*
 * Fills the same item_me_about row layout for NoUserBean.ListBean entries: head image, nick name,
 * and a company line shown only when enterpr_id is above 0. Every row gets the same
 * remove-from-blacklist label and bg_about2 background, whatever the item's fields are. Taps on
 * that button are registered as child clicks.
 */
package com.minotra.yunxx.ui.me.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.me.bean.NoUserBean
import com.minotra.yunxx.utils.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView

class MeNoUserAdapter(list: List<NoUserBean.ListBean>) : BaseAdapter<NoUserBean.ListBean>(R.layout.item_me_about, list) {

    override fun convert(helper: BaseViewHolder?, item: NoUserBean.ListBean?) {
        val iv_about_img: CircleImageView = helper!!.getView(R.id.iv_about_detail_img)
        GlideUtils.getImagHead(iv_about_img, item!!.avatar)
        helper.setText(R.id.tv_detail_name, item.nick_name)
        val tv_about_detail_comm_name: TextView = helper.getView(R.id.tv_about_detail_comm_name)
        val iv_about_detail_name: ImageView = helper.getView(R.id.iv_about_detail_name)
        val tv_detail_gzhu: TextView = helper.getView(R.id.tv_detail_gzhu)
        // Both branches set visibility because a recycled row keeps whatever the last bound item
        // left.
        if (item.enterpr_id > 0) {
            tv_about_detail_comm_name.setText(item.company_name)
            tv_about_detail_comm_name.setVisibility(View.VISIBLE)
            iv_about_detail_name.setVisibility(View.VISIBLE)
        } else {
            tv_about_detail_comm_name.setVisibility(View.GONE)
            iv_about_detail_name.setVisibility(View.GONE)
        }

        //已加入黑名单
            tv_detail_gzhu.setText("解除黑名单")
            tv_detail_gzhu.setBackgroundResource(R.drawable.bg_about2)
        helper.addOnClickListener(R.id.tv_detail_gzhu)

    }
}
