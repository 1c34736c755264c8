/*
 * Fills each ad row with the image and slogan of the item's first `ad_info` entry and its
 * `ad_name`, and shows a selection overlay when the item's `type` flag is true.
 */
package com.minotra.yunxx.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.bean.SelectorGuanggBean
import com.minotra.yunxx.utils.GlideUtils

class SelectorGuanggAdapter(list: List<SelectorGuanggBean.ListBean>) : BaseAdapter<SelectorGuanggBean.ListBean>(R.layout.item_select_gg, list) {

    override fun convert(helper: BaseViewHolder?, item: SelectorGuanggBean.ListBean?) {
        // Only `ad_info[0]` is read, so `ad_info` must be non-null and non-empty or binding
        // throws.
        GlideUtils.getImage1(helper!!.getView<ImageView>(R.id.iv_item_gg), item!!.ad_info!![0].imgs)
        helper.setText(R.id.tv_item_gg_content, item.ad_info!![0].slogan)
        helper.setText(R.id.tv_item_gg_band, item.ad_name)

        // Both branches set visibility, so a recycled row never keeps the previous item's overlay
        // state.
        if (item.type) {
            helper.getView<RelativeLayout>(R.id.rl_item_is_seleter).visibility = View.VISIBLE
        } else {
            helper.getView<RelativeLayout>(R.id.rl_item_is_seleter).visibility = View.GONE
        }
    }
}
