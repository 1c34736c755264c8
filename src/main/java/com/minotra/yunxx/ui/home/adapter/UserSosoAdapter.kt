/*
 * Shows each user search result in an item_me_about row with avatar, nickname and, for users with
 * an enterprise id, the company name and its icon. The type flag decides whether the follow button
 * or the next-arrow area is shown. The follow button is a child click target for the list's owner.
 */
package com.minotra.yunxx.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.bean.SosoUserBean
import com.minotra.yunxx.utils.GlideUtils

import de.hdodenhof.circleimageview.CircleImageView

class UserSosoAdapter(list: List<SosoUserBean.ListBean>,var type:Boolean)
    : BaseAdapter<SosoUserBean.ListBean>(R.layout.item_me_about,list as MutableList<SosoUserBean.ListBean>) {
    override fun convert(helper: BaseViewHolder?, item: SosoUserBean.ListBean?) {
        GlideUtils.getImagHead(helper!!.getView<CircleImageView>(R.id.iv_about_detail_img),item!!.avatar)
        helper!!.setText(R.id.tv_detail_name,item.nick_name)
        val tv_about_detail_comm_name = helper!!.getView<TextView>(R.id.tv_about_detail_comm_name)
        val iv_about_detail_name = helper!!.getView<ImageView>(R.id.iv_about_detail_name)

        val view = helper!!.getView<TextView>(R.id.tv_follow)
        // A positive enterpr_id shows the company name and icon; zero or a negative value hides
        // both. Each branch sets visibility, so recycled rows don't keep stale state.
        if (item.enterpr_id > 0) {
            tv_about_detail_comm_name.setText(item.company_name)
            tv_about_detail_comm_name.visibility = View.VISIBLE
            iv_about_detail_name.visibility = View.VISIBLE
        } else {
            tv_about_detail_comm_name.visibility = View.GONE
            iv_about_detail_name.visibility = View.GONE

        }
        helper!!.addOnClickListener(R.id.tv_follow)
        // In this helper, setGone(id, visible) makes the view VISIBLE when the flag is true and
        // GONE when it is false. So type true hides the follow button and shows rl_item_next, and
        // false does the reverse.
        if (type){
            helper!!.setGone(R.id.tv_follow,false)
            helper!!.setGone(R.id.rl_item_next,true)
        }else{
            helper!!.setGone(R.id.tv_follow,true)
            helper!!.setGone(R.id.rl_item_next,false)
        }
    }
}
