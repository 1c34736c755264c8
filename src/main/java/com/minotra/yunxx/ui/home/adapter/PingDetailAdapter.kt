/*
 * Renders each comment into an item_pl_details row with its avatar, text, author name, like count,
 * date and a like icon chosen from is_like. When a reply's parent is not the comment given as id,
 * the parent's text and author are shown inline before the reply. Four areas are registered as
 * child click targets: like, reply, delete and head.
 */
package com.minotra.yunxx.ui.home.adapter

import android.text.Html
import android.text.TextUtils

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.bean.PingDetailBean
import com.minotra.yunxx.utils.GlideUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * id is compared with each item's parent_info.id; replies whose parent matches show only their own
 * text.
 */
class PingDetailAdapter(list: MutableList<PingDetailBean.ListBean>, var id:Int)
    : BaseAdapter<PingDetailBean.ListBean>(R.layout.item_pl_details,list) {
    override fun convert(helper: BaseViewHolder?, item: PingDetailBean.ListBean?) {
        GlideUtils.getImagHead(helper!!.getView<CircleImageView>(R.id.iv_head),item!!.avater)
        val parentInfo = item!!.parent_info
        if (parentInfo != null) {
            //父评论不是当前评论时，连同父评论内容一起显示
            if (parentInfo.id == id) {
                helper!!.setText(R.id.tv_pl, item.content)
            } else {
                // Each part is HTML-escaped before it is wrapped in font tags, so characters such
                // as < or & in user text show literally. For example, parent "Hi" by A and reply
                // "Ok" render as Hi//@A: Ok, with the mention in gray.
                var textInfo = "<font color=\"#333333\">${TextUtils.htmlEncode(parentInfo.content.toString())}</font>" +
                        "<font color=\"#999999\">${"//@${TextUtils.htmlEncode(parentInfo.full_name.toString())}: "}</font>" +
                        "<font color=\"#333333\">${TextUtils.htmlEncode(item.content.toString())}</font>"
                helper!!.setText(R.id.tv_pl, Html.fromHtml(textInfo))
            }
        } else {
            helper!!.setText(R.id.tv_pl, item.content)
        }

        helper!!.setText(R.id.tv_name,item!!.full_name)
        helper!!.setText(R.id.tv_goods_num,item.like_count.toString())
        helper!!.setText(R.id.tv_time,item.date)
        helper!!.setText(R.id.tv_goods_num,item.like_count.toString())
        helper!!.addOnClickListener(R.id.rl_goods)
        helper!!.addOnClickListener(R.id.rl_pl)
        helper!!.addOnClickListener(R.id.rl_delete)
        helper!!.addOnClickListener(R.id.rl_head)

        // Only 0 shows the unliked icon; any other value shows the selected one.
        if (item.is_like == 0){
            helper!!.setImageResource(R.id.iv_goods,R.mipmap.pl_goods)
        }else{
            helper!!.setImageResource(R.id.iv_goods,R.mipmap.good_select)
        }
    }

}
