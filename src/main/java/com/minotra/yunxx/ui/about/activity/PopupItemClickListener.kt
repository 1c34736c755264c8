/*
 * Acts on the DetailSaveListener popup entries by index. The first two reopen an editor, the third
 * asks for delete confirmation, and the last two open the settings and statistics screens. The
 * type held by DetailSaveListener picks the editor: type 2 returns to AboutFbDetailActivity with
 * the full set of fields, and any other type goes to AboutFbRepintDetailActivity. Values come from
 * two places: the listener's fields fixed at construction (content, title, author, date,
 * articles_id, click_num, type) and the activity's fields read at click time (ggId, tag_ids,
 * counts, company data).
 */
package com.minotra.yunxx.ui.about.activity

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.utils.DialogUtils
import com.garriro.network.widget.CustomPopWindow
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.me.activity.MeDetailActivity
import kotlinx.android.synthetic.main.dialog_enter.view.*

class DetailItemClickListener(val outer: DetailSaveListener, val dialog: CustomPopWindow): BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Every branch first dismisses the popup.
        // Positions outside 0..4 do nothing and leave the popup open.
        when (position) {
            0 -> {
                dialog.dissmiss()
                // Edit passes the stored articles_id unchanged, whereas copy below sends 0.
                if (outer.type == 2) {
                    val bundle = Bundle()
                    bundle.putString("content", outer.content)
                    bundle.putString("title", outer.title)
                    bundle.putString("fmImage", outer.fmImage)
                    bundle.putString("author", outer.author)
                    bundle.putString("date", outer.date)
                    bundle.putInt("ggId", outer.activity.ggId)
                    bundle.putStringArrayList("tag_ids", outer.activity.tag_ids)
                    bundle.putInt("articles_id",outer.articles_id)
                    bundle.putInt("click_num", outer.click_num)
                    bundle.putInt("company_id", outer.activity.company_id)
                    bundle.putString("company_name", outer.activity.company_name)
                    bundle.putString("avatar", outer.activity.avatar)
                    bundle.putString("name", outer.activity.name)
                    bundle.putInt("type", outer.type)
                    bundle.putInt("goods", outer.activity.goods)
                    bundle.putInt("pings", outer.activity.pings)
                    bundle.putInt("looks", outer.activity.looks)
                    outer.activity.startAct(AboutFbDetailActivity::class.java, bundle)
                }else{
                    val bundle = Bundle()
                    bundle.putInt("bj_id", outer.activity.bj_id)
                    // For types other than 2, only bj_id is passed and none of the stored article
                    // fields go along.
                    outer.activity.startAct(AboutFbRepintDetailActivity::class.java,bundle)
                }
            }
            1->{
                dialog.dissmiss()
                if (outer.type == 2) {
                    val bundle = Bundle()
                    bundle.putString("content", outer.content)
                    bundle.putString("title", outer.title)
                    bundle.putString("fmImage", outer.fmImage)
                    bundle.putString("author", outer.author)
                    bundle.putString("date", outer.date)
                    bundle.putInt("ggId", outer.activity.ggId)
                    bundle.putStringArrayList("tag_ids", outer.activity.tag_ids)
                    // Copy reuses every other field but sends id 0, so an article with id 42 opens
                    // with the same title and content and articles_id 0.
                    bundle.putInt("articles_id", 0)
                    bundle.putInt("click_num", outer.click_num)
                    bundle.putInt("company_id", outer.activity.company_id)
                    bundle.putString("company_name", outer.activity.company_name)
                    bundle.putString("avatar", outer.activity.avatar)
                    bundle.putString("name", outer.activity.name)
                    bundle.putInt("type", outer.type)
                    bundle.putInt("goods", outer.activity.goods)
                    bundle.putInt("pings", outer.activity.pings)
                    bundle.putInt("looks", outer.activity.looks)
                    // The types key is set only on copy, and edit's bundle leaves it out.
                    bundle.putInt("types",1)
                    outer.activity.startAct(AboutFbDetailActivity::class.java, bundle)
                }else{
                    // The image is read from the activity's fmImage rather than the stored fmImage
                    // that the type 2 branches use.
                    val bundle = Bundle()
                    // This branch passes cover_img from fmImage and id 0, not bj_id as position
                    // 0 does.
                    bundle.putString("cover_img", outer.activity.fmImage)
                    bundle.putString("content", outer.content)
                    bundle.putString("title", outer.title)
                    bundle.putInt("id",0)
                    bundle.putInt("type", outer.type)
                    bundle.putString("author", outer.author)
                    bundle.putString("date", outer.date)
                    bundle.putInt("click_num", outer.click_num)
                    bundle.putInt("ggId", outer.activity.ggId)
                    bundle.putStringArrayList("tag_ids", outer.activity.tag_ids)
                    bundle.putInt("goods", outer.activity.goods)
                    bundle.putInt("pings", outer.activity.pings)
                    bundle.putInt("looks", outer.activity.looks)
                    outer.activity.startAct(AboutFbRepintDetailActivity::class.java,bundle)
                }
            }
            2->{
                dialog.dissmiss()
                // The layout texts are left unchanged here, unlike DetailGgListener, which
                // overrides the title and button text.
                val view = View.inflate(outer.activity.mContent, R.layout.dialog_enter, null)
                val enterDialog = DialogUtils.defultCenter(outer.activity.mActivity, view)
                view.tv_escs.setOnClickListener(PopupEscListener(enterDialog))
                // The confirm button gets a DeleteClickListener holding this listener, and that
                // chain is how the request reaches the activity's ids and how the observer later
                // finishes the activity.
                view.tv_open_vip.setOnClickListener(DeleteClickListener(this,enterDialog))
            }
            3->{
                dialog.dissmiss()
                var bundle = Bundle()
                bundle.putInt("goods", outer.activity.goods)
                bundle.putInt("pings", outer.activity.pings)
                bundle.putInt("looks", outer.activity.looks)
                // Settings opens for a result under request code 10001, carrying the goods, pings
                // and looks counts read from the activity.
                outer.activity.startActForResult(SettingAboutDetailActivity::class.java,bundle,10001)
            }
            4 -> {
                dialog.dissmiss()
                var bundle = Bundle()
                // Statistics are looked up by the stored articles_id, not by bj_id.
                bundle.putInt("id", outer.articles_id)
                outer.activity.startAct(MeDetailActivity::class.java, bundle)
            }
        }
    }
}
