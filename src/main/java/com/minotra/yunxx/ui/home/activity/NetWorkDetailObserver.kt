/*
 * Receives the loaded article detail and spreads it over HomeDetailActivity: flags and user fields
 * are copied into the activity's properties, icons, texts and visibility of views are set, the
 * article HTML is loaded into the web view, and the banner and recommendation lists are refilled.
 * The same object is also registered as the web view's image-click listener and the banner's
 * item-click listener, so it handles those clicks once _onNext has run. On error, nothing is
 * updated and only activity.dismiss is called.
 */
package com.minotra.yunxx.ui.home.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.garriro.network.rxjava.RxObserver
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.utils.GlideUtils
import com.minotra.yunxx.view.banner.RecyclerViewBannerBase
import com.minotra.yunxx.view.banner.RecyclerViewBannerNormal
import com.minotra.yunxx.view.html.VideoEnabledWebView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

internal class NetWorkDetailObserver(private val activity: HomeDetailActivity) : RxObserver<HomeDetailBean>(), VideoEnabledWebView.OnClickImageListener, RecyclerViewBannerBase.OnBannerItemClickListener {
    /**
     * Opens MeHelpActivity with the clicked ad's links as "url", its slogan as "title" and "link"
     * set to true.
     */
    override fun onItemClick(position: Int) {
        val bundle = Bundle()
        // position indexes bannerBeanList, which _onNext replaces.
        bundle.putString("url", activity.bannerBeanList[position].links)
        bundle.putString("title", activity.bannerBeanList[position].slogan)
        bundle.putBoolean("link", true)
        activity.startAct(MeHelpActivity::class.java, bundle)
    }

    override fun onClickImage(urlList: ArrayList<String>?, index: Int) {
        // Opens a photo pager at the tapped index, passing the web view's image list as both the
        // big and the small images.
        PhotoPagerConfig.Builder(activity.mActivity)
                .setBigImageUrls(urlList) //大图url地址集合

                .setSmallImageUrls(urlList) //小图url地址集合
                .setSavaImage(false) //大图页面是否显示保存按钮
                .setPosition(index) //预览第index张照片
                .setOpenDownAnimate(false) //是否开启页面下拉缩小动画
                .build()
    }

    override fun _onNext(t: HomeDetailBean?) {
        // t, article, user_info, recommend and ad_info are all force-unwrapped; a null in any of
        // them throws a NullPointerException at that point, after earlier fields have already been
        // written.
        val bean = t!!
        activity.is_thumb = bean.article!!.is_thumb
        activity.is_open = bean.article!!.is_open
        activity.is_comment = bean.article!!.is_comment
        activity.h5_link = bean.article!!.h5_link!!
        activity.is_collect = bean.article!!.is_collect
        activity.is_good = bean.article!!.is_like
        // is_collect 0 shows the empty collect icon; any other value, not only 1, shows the
        // collected icon.
        if (activity.is_collect == 0) {
            activity.findViewById<ImageView>(R.id.iv_detail_collect).setImageResource(R.mipmap.pl_collect_nomor)
        } else {
            activity.findViewById<ImageView>(R.id.iv_detail_collect).setImageResource(R.mipmap.collect)
        }
        // is_comment other than 1 greys the input bar with a "closed" message; the author card
        // shows only when is_open is 1.
        if (activity.is_comment != 1) {
            val tv_input_pl = activity.findViewById<TextView>(R.id.tv_input_pl)
            tv_input_pl.isEnabled = false //不允许评论
            tv_input_pl.text = "作者已关闭评论"
            tv_input_pl.setTextColor(activity.resources.getColor(R.color.colorGray))
        }
        activity.findViewById<View>(R.id.rl_open_mp).visibility = if (activity.is_open == 1) View.VISIBLE else View.GONE

        activity.zy = bean.user_info!!.position!!
        activity.like_num = bean.article!!.like_num
        activity.findViewById<TextView>(R.id.tv_detail_good_num).text = bean.article!!.like_num.toString()
        // is_good, copied from is_like, switches both good icons together: 0 gives the unselected
        // pair, any other value the selected pair.
        if (activity.is_good == 0) {
            activity.findViewById<ImageView>(R.id.iv_detail_good).setImageResource(R.mipmap.pl_good)
            activity.findViewById<ImageView>(R.id.iv_detail_goods).setImageResource(R.mipmap.pl_goods)
        } else {
            activity.findViewById<ImageView>(R.id.iv_detail_good).setImageResource(R.mipmap.good_me_select)
            activity.findViewById<ImageView>(R.id.iv_detail_goods).setImageResource(R.mipmap.good_select)
        }
        activity.findViewById<EditText>(R.id.tv_detail_title).setHint(bean.article!!.title!!)
        activity.findViewById<TextView>(R.id.tv_detail_content).text = bean.article!!.source + " " + bean.article!!.date
        // A null or empty company_name hides this view; a null one then also throws at the
        // company_name!! assignment further down.
        if (!TextUtils.isEmpty(bean.user_info!!.company_name)) {
            activity.findViewById<TextView>(R.id.tv_about_detail_comm_name).text = bean.user_info!!.company_name
        } else {
            activity.findViewById<TextView>(R.id.tv_about_detail_comm_name).visibility = View.GONE
        }
        activity.company_id = bean.user_info!!.company_id
        // A company_id above 0 reveals the icon; at 0 or below there is no else branch, so the
        // icon keeps its earlier visibility.
        if (bean.user_info!!.company_id > 0) {
            activity.findViewById<ImageView>(R.id.iv_about_detail_name).visibility = View.VISIBLE

        }

        activity.dismiss()
        activity.findViewById<TextView>(R.id.tv_home_detil_zz).text = "作者: " + bean.article!!.author+""
        activity.user_id = bean.article!!.user_id
        activity.is_attention = bean.user_info!!.is_attention
        // is_attention 0 shows "关注", any other value "已关注".
        if (bean.user_info!!.is_attention == 0) {
            activity.findViewById<TextView>(R.id.tv_detail_gzhu).text = "关注"
        } else {
            activity.findViewById<TextView>(R.id.tv_detail_gzhu).text = "已关注"
        }
        val recommend = bean.recommend!!
        // An empty recommend list hides the company block; a non-empty list leaves its visibility
        // unchanged.
        if (recommend.size == 0) {
            activity.findViewById<RelativeLayout>(R.id.rl_about_detail_comm).visibility = View.GONE
        }
        // The web view is set up by initWebView before this observer is attached as its
        // image-click listener and before the page is loaded.
        activity.initWebView()
        activity.findViewById<VideoEnabledWebView>(R.id.wb_article_detail).setOnClickImageListener(this)
        // The prefix fixes a device-width, non-zoomable viewport and caps images at 100% width, so
        // article pictures fit the screen; the article content is appended after it.
        var data = "<header><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">" +
                "<style>img{height: auto; width: auto; max-width:100%;}</style> " +
                "</header>"
        // With a null base URL, relative paths in the content have no real base to resolve
        // against.
        activity.findViewById<VideoEnabledWebView>(R.id.wb_article_detail).loadDataWithBaseURL(null, data+bean.article!!.content, "text/html", "UTF-8", null)
        activity.avatar = bean.user_info!!.avatar!!
        val head_about_detail = activity.findViewById<CircleImageView>(R.id.head_about_detail)
        GlideUtils.getImagHead(head_about_detail, bean.user_info!!.avatar)
        // With zy "X" and nick name "A" the label reads "A-X"; an empty zy gives just "A".
        if (!TextUtils.isEmpty(activity.zy)) {
            activity.findViewById<TextView>(R.id.tv_about_detail_name).text = bean.user_info!!.nick_name + "-" + activity.zy
        } else {
            activity.findViewById<TextView>(R.id.tv_about_detail_name).text = bean.user_info!!.nick_name
        }

        activity.nick_name = bean.user_info!!.nick_name!!
        activity.phone = bean.user_info!!.mobile
        activity.wxName = bean.user_info!!.wechat
        activity.userName = bean.user_info!!.userName
        activity.path = bean.user_info!!.path
        // The company name is written again here even if the view was hidden above; it stays
        // hidden.
        activity.findViewById<TextView>(R.id.tv_about_detail_comm_name).text = bean.user_info!!.company_name
        activity.company_name = bean.user_info!!.company_name!!
        activity.wxImage = bean.user_info!!.wechat_code
        // bannerBeanList is cleared and refilled rather than replaced, so onItemClick always reads
        // the same list object.
        activity.bannerBeanList.clear()
        activity.bannerBeanList.addAll(bean.ad_info!!)
        // The banner is shown and started with interval 3000 only when ads exist; with none it
        // keeps its earlier visibility.
        if (activity.bannerBeanList.size > 0) {
            activity.findViewById<RecyclerViewBannerNormal>(R.id.banner_about_detail_gg).visibility = View.VISIBLE
            activity.findViewById<RecyclerViewBannerNormal>(R.id.banner_about_detail_gg).setIndicatorInterval(3000)
            activity.findViewById<RecyclerViewBannerNormal>(R.id.banner_about_detail_gg).initBannerImageView(activity.bannerBeanList, this)
        }
        // listComm is cleared and refilled with the recommendations, then adapterComm is notified
        // so its list redraws.
        activity.listComm.clear()
        activity.listComm.addAll(bean.recommend!!)
        activity.adapterComm!!.notifyDataSetChanged()
        // The same ad_info list also feeds adapter, and each load sets a new AdItemClickListener
        // holding this bean.
        activity.adapter!!.setNewData(bean.ad_info)
        activity.adapter!!.setOnItemClickListener(AdItemClickListener(activity,bean))
    }

    /**
     * A failed load skips all view updates and, after the base handling, calls the same
     * activity.dismiss that a successful load makes.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        activity.dismiss()
    }
}
