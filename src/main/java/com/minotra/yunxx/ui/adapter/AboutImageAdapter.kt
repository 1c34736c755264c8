/*
 * Shows one image per cell, using iv_item_image1 when the list holds exactly one URL and
 * iv_item_image otherwise, so every cell in one adapter uses the same view. BaseViewHolder.setGone
 * takes a visible flag, which shows one view and hides the other. An empty URL is not loaded.
 */
package com.minotra.yunxx.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.utils.GlideUtils

class AboutImageAdapter( list: List<String>): BaseAdapter<String>(R.layout.item_about_image, list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (mData.size == 1){
            helper!!.setGone(R.id.iv_item_image1, true)
            helper.setGone(R.id.iv_item_image, false)
            if (!TextUtils.isEmpty(item)) GlideUtils.getImage(helper.getView<ImageView>(R.id.iv_item_image1),item!!)
        }else{
            helper!!.setGone(R.id.iv_item_image1, false)
            helper.setGone(R.id.iv_item_image, true)
            if (!TextUtils.isEmpty(item)) GlideUtils.getImage(helper.getView<ImageView>(R.id.iv_item_image),item!!)
        }

    }
}
