/*
 * Row entry for a multi-type list adapter, whose view type comes from item_type, which defaults to
 * 0.
 */
package com.minotra.yunxx.ui.about.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class RepintListBean:MultiItemEntity {
    val img = ""
    val content : String = ""
    private var item_type = 0

    override fun getItemType(): Int {
        return item_type
    }

    fun setItemType(type:Int){
         item_type = type
    }

}
