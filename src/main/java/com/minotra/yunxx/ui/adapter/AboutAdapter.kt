/*
 * Binds one feed entry per row: author, title, four counters, date, ad name and a nested image
 * strip, and sends image taps to either a link page or a detail page. convert picks the ad or
 * regular header from is_ad. It builds at most three image URLs from cover_img or articles_imgs,
 * uses a grid with one column per image when there are two or more, and attaches a new
 * AboutImageAdapter on every bind. Taps on the delete area and the content text are only
 * registered here, and whoever sets the adapter's child-click listener handles them. StringFilter
 * is a separate helper that turns full-width punctuation into ASCII.
 */
package com.minotra.yunxx.ui.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.utils.GlideUtils
import com.minotra.yunxx.utils.StringUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class AboutAdapter(list: List<HomeAboutBeans.ListBean>) : BaseAdapter<HomeAboutBeans.ListBean>(R.layout.item_about, list) {
    override fun convert(helper: BaseViewHolder?, item: HomeAboutBeans.ListBean?) {
        val spacer = helper!!.getView<View>(R.id.view_about_content)
        // The badge next to the name is hidden when company_id is 0 and shown otherwise.
        if (item!!.company_id == 0) {
            helper.setVisible(R.id.iv_about_name, false) } else helper.setVisible(R.id.iv_about_name, true)
        helper.setText(R.id.tv_about_name, item.nick_name)
        val name = item.title
        // The title goes into the content view as a hint, not as text, limited to two lines with
        // an end ellipsis.
        helper.getView<EditText>(R.id.tv_about_content).setHint(name)
        helper.getView<TextView>(R.id.tv_about_content).setMaxLines(2)
        helper.getView<TextView>(R.id.tv_about_content).setEllipsize(TextUtils.TruncateAt.END)
        helper.addOnClickListener(R.id.rl_about_del)
        helper.addOnClickListener(R.id.tv_about_content)

        // Counts of 10000 or more are passed to StringUtil.StringDiv with 10000.0 and 1 and get
        // the 万 unit appended. A count of 9999 is shown as is, while 12345 goes through
        // StringDiv(12345.0, 10000.0, 1). The same rule applies to reads, shares and likes below.
        if (item.comment_num >= 10000) {
            val StringDiv = StringUtil.StringDiv(item.comment_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_msg_num, "评论$StringDiv" + "万")
        } else {
            val data = item.comment_num.toString()
            helper.setText(R.id.tv_about_msg_num, "评论$data")
        }

        if (item.click_num >= 10000) {
            val StringDiv = StringUtil.StringDiv(item.click_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_read_num, "阅读$StringDiv" + "万")
        } else {
            val data = item.click_num.toString()
            helper.setText(R.id.tv_about_read_num, "阅读$data")
        }

        if (item.relay_num >= 10000) {
            val StringDiv = StringUtil.StringDiv(item.relay_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_share_num, "转发$StringDiv" + "万")
        } else {
            val data = item.relay_num.toString()
            helper.setText(R.id.tv_about_share_num, "转发$data")
        }
        if (item.like_num >= 10000) {
            val StringDiv = StringUtil.StringDiv(item.like_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_good_num,"点赞$StringDiv"+"万")
        }else{
            val data = item.like_num.toString()
            helper.setText(R.id.tv_about_good_num,"点赞$data" )

        }

        helper.setText(R.id.tv_about_time, item.date)

        helper.setText(R.id.tv_gg,item.ad_name)

        val recyclerView = helper.getView<RecyclerView>(R.id.rv_item_about)
        val isGg = helper.getView<LinearLayout>(R.id.ll_is_gg)
        val ll_gg = helper.getView<LinearLayout>(R.id.ll_gg)
        val rl_item_about_title = helper.getView<RelativeLayout>(R.id.rl_item_about_title)
        // The layout checks for is_ad equal to 1, while the image tap handler checks for is_ad
        // above 0. Ad rows show the ad bar and hide the author header, and only regular rows load
        // the avatar.
        if (item.is_ad == 1){
            ll_gg.visibility = View.VISIBLE
            isGg.visibility = View.GONE
            rl_item_about_title.visibility = View.GONE
        }else{
            ll_gg.visibility = View.GONE
            isGg.visibility = View.VISIBLE
            rl_item_about_title.visibility = View.VISIBLE
            GlideUtils.getImagHead(helper.getView<CircleImageView>(R.id.head_about),item.avatar)

        }

        // A non-empty cover_img gives a single image and hides the spacer; otherwise all of
        // articles_imgs is used and the spacer is shown.
        var imageList = ArrayList<String>()
        imageList.clear()
        if (!TextUtils.isEmpty(item.cover_img)){
            imageList.add(item.cover_img)
            spacer.visibility = View.GONE
        }else{
            imageList.addAll(item.articles_imgs!!)
            spacer.visibility = View.VISIBLE

        }

        // One or two images are shown as they are. From three up only the first three
        // articles_imgs are kept: five article images and no cover give three. With no images the
        // strip is hidden.
        if (imageList.size>0 && imageList.size <= 2){
            recyclerView.visibility = View.VISIBLE
        }else{
            if (item.articles_imgs!!.size >= 3){
                recyclerView.visibility = View.VISIBLE
                imageList.clear()
                imageList.add(item.articles_imgs!!.get(0)!!)
                imageList.add(item.articles_imgs!!.get(1)!!)
                imageList.add(item.articles_imgs!!.get(2)!!)
            }else{
                recyclerView.visibility = View.GONE
            }
        }

        // The span count equals the image count, so two images give two columns and three give
        // three; a single image uses a vertical list.
        if (imageList.size > 1 ){
            recyclerView.layoutManager = GridLayoutManager(mContext,imageList.size)
        }else{
            recyclerView.layoutManager = LinearLayoutManager(mContext)
        }
        // A new nested adapter is made on each bind so that its tap handler captures this row's
        // item.
        val adapter = AboutImageAdapter(imageList)
        recyclerView.adapter = adapter
        adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    if (item.is_ad > 0){
                        val bundle= Bundle()
                        bundle.putString("url",item.link)
                        bundle.putString("title",item.title)
                        bundle.putBoolean("link",true)
                        startAct(MeHelpActivity::class.java, bundle)
                    } else {
                        val bundle= Bundle()
                        bundle.putInt("id",item.id)
                        startAct(HomeDetailActivity::class.java,bundle)
                    }
                }
    }

    /**
     * Starts the target screen from the adapter's context, adding the bundle's extras only when
     * one is given.
     */
    fun startAct(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(mContext, clz)
        if (bundle != null) intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Replaces full-width 【】，。：！ with [],.:! and drops 『 and 』, then trims the ends, so "【a】，b！"
     * becomes "[a],b!". None of the replaced characters is a regex metacharacter, so each pattern
     * matches literally.
     */
    @Throws(PatternSyntaxException::class)
    fun StringFilter(str: String): String {
        var str = str
        str = str.replace("【".toRegex(), "[")
        str = str.replace("】".toRegex(), "]")
        str = str.replace("，".toRegex(), ",")
        str = str.replace("。".toRegex(), ".")
        str = str.replace("：".toRegex(), ":")
        str = str.replace("！".toRegex(), "!")
        val regEx = "[『』]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.replaceAll("").trim()

    }
}
