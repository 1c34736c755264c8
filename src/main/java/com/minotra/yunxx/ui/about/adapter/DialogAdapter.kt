/*
 * Binds a list of strings as dialog rows, each showing its string next to an icon chosen by the
 * row's position. Positions 0 to 4 have fixed icons, and later rows get no icon set.
 */
package com.minotra.yunxx.ui.about.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R

/**
 * 文件描述：我的Dialog的适配器
 */
class DialogAdapter : BaseAdapter<String> {
    constructor(list: List<String>) : super(R.layout.dialog_item_bj, list)

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // The icon depends only on the row position, not on the item, so the list order must match
        // the icon order.
        when (helper!!.position) {
            0 -> helper.setImageResource(R.id.iv_item_dialog_bj, R.mipmap.me_bj)
            1 -> helper.setImageResource(R.id.iv_item_dialog_bj, R.mipmap.me_fz)
            2 -> helper.setImageResource(R.id.iv_item_dialog_bj, R.mipmap.me_del)
            3 -> helper.setImageResource(R.id.iv_item_dialog_bj, R.mipmap.me_setting)
            4 -> helper.setImageResource(R.id.iv_item_dialog_bj, R.mipmap.me_tj)
        }
        helper.setText(R.id.tv_item_dialog_bj, item)
    }
}
