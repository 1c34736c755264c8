/*
 * Fills one item_me_about row per MeAboutBean.ListBean: head image, nick name, an optional company
 * line, and a follow button whose label and background depend on is_attention. The constructor's
 * type flag applies to the whole list and decides whether the follow button or the rl_item_next
 * view shows in each row. Taps on the button go to the adapter's child-click listener.
 */
package com.minotra.yunxx.ui.me.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.me.bean.MeAboutBean
import com.minotra.yunxx.utils.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView

class MeAboutAdapter(list: List<MeAboutBean.ListBean>, var type: Boolean) :
        BaseAdapter<MeAboutBean.ListBean>(R.layout.item_me_about, list) {

    override fun convert(helper: BaseViewHolder?, item: MeAboutBean.ListBean?) {
        val iv_about_img: CircleImageView = helper!!.getView(R.id.iv_about_detail_img)
        GlideUtils.getImagHead(iv_about_img, item!!.avatar)
        helper.setText(R.id.tv_detail_name, item.nick_name)
        val tv_about_detail_comm_name: TextView = helper.getView(R.id.tv_about_detail_comm_name)
        val iv_about_detail_name: ImageView = helper.getView(R.id.iv_about_detail_name)
        val tv_detail_gzhu: TextView = helper.getView(R.id.tv_detail_gzhu)
        // Any enterpr_id above 0 shows company_name and its icon, while 0 or a negative value
        // hides both. The else branch must reset them because recycled rows keep the previous
        // item's visibility.
        if (item.enterpr_id > 0) {
            tv_about_detail_comm_name.setText(item.company_name)
            tv_about_detail_comm_name.setVisibility(View.VISIBLE)
            iv_about_detail_name.setVisibility(View.VISIBLE)
        } else {
            tv_about_detail_comm_name.setVisibility(View.GONE)
            iv_about_detail_name.setVisibility(View.GONE)
        }

        //是否关注
        if (item.is_attention > 0) {
            tv_detail_gzhu.setText("已关注")
            tv_detail_gzhu.setBackgroundResource(R.drawable.bg_about2)
        } else {
            tv_detail_gzhu.setText("关注")
            tv_detail_gzhu.setBackgroundResource(R.drawable.bg_about1)
        }
        // Registers the button for child clicks, so a tap reaches the item child click listener
        // rather than the row's own click.
        helper.addOnClickListener(R.id.tv_detail_gzhu) //关注

        // setGone(id, true) shows a view and setGone(id, false) hides it. So type true hides the
        // follow button and shows rl_item_next, and false does the reverse.
        if (type) {
            helper.setGone(R.id.tv_detail_gzhu, false)
            helper.setGone(R.id.rl_item_next, true)
        } else {
            helper.setGone(R.id.tv_detail_gzhu, true)
            helper.setGone(R.id.rl_item_next, false)
        }
    }
}
