/*
 * Shows a draggable list of RepintListBeans whose content is HTML. Each row is parsed with Jsoup
 * into a cover image URL and plain text. Clicks on five child views are registered so that the
 * adapter's item-child-click listener receives them. When an item's type is true, its add button
 * is hidden.
 */
package com.minotra.yunxx.ui.about.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.utils.ALog
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.about.bean.RepintListBeans
import com.minotra.yunxx.utils.GlideUtils
import org.jsoup.Jsoup

class ItemDragAdapter : BaseItemDraggableAdapter<RepintListBeans, BaseViewHolder> {

    constructor(list: MutableList<RepintListBeans>) : super(R.layout.item_repint_detail_content, list)

    override fun convert(helper: BaseViewHolder?, item: RepintListBeans?) {
        ALog.d("data" + mData)
        val tv_content = helper!!.getView<TextView>(R.id.rl_item_repint_content)
        val iv_addContent = helper.getView<ImageView>(R.id.item_iv_add_item)
        // These ids are reported through the adapter's child-click callback, not handled here.
        helper.addOnClickListener(R.id.rl_item_repint_content)
        helper.addOnClickListener(R.id.item_iv_fm)
        helper.addOnClickListener(R.id.item_iv_add_item)
        helper.addOnClickListener(R.id.rl_item_repint_toast)
        helper.addOnClickListener(R.id.rl_item_repint_del)
        if (item!!.type) {
            iv_addContent.visibility = View.GONE
        } else {
            iv_addContent.visibility = View.VISIBLE
        }
        // For example, "<p>Hi<img src='a.png'></p>" gives img "a.png" and span "Hi", so the first
        // branch loads a.png and shows "Hi".
        val code = item.content
        val doc = Jsoup.parse(code)
        val image = doc.getElementsByTag("img")
        val span = doc.text()
        // On Elements, attr returns the value from the first img that has src, or an empty string
        // when there is none.
        var img = image.attr("src")
        // Parses the same content as span, so text holds the same string.
        val text = Jsoup.parse(item.content).text()
        // With both image and text, the cover and the text are shown. With an image but no text,
        // the cover is set and the text view emptied; without an image the cover is cleared. A
        // recycled row keeps nothing of the item it showed before.
        if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(span)) {
            GlideUtils.getImage(helper.getView(R.id.item_iv_fm), img)
            if (TextUtils.isEmpty(text)) {
                val content = Html.fromHtml(item.content)
                tv_content.text = content
            } else {
                val content = text
                tv_content.text = content
            }
        } else if (!TextUtils.isEmpty(img) && TextUtils.isEmpty(span)) {
            GlideUtils.getImage(helper.getView(R.id.item_iv_fm), img)
            tv_content.text = ""
        } else {
            GlideUtils.getImage(helper.getView(R.id.item_iv_fm), null)
            if (TextUtils.isEmpty(text)) {
                val content = Html.fromHtml(item.content)
                tv_content.text = content
            } else {
                val content = text
                tv_content.text = content
            }
        }
    }
}
