/*
 * Binds each String in the list as the text of tv_item_dialog_bj in a dialog_item_me row.
 */
package com.minotra.yunxx.ui.me.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R

class DialogMeAdapter(list: List<String>): BaseAdapter<String>(R.layout.dialog_item_me,list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.tv_item_dialog_bj,item)
    }
}
