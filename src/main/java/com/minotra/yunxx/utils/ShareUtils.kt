/*
 * Builds a social share from content the server returns for an id and a type. Each share calls
 * WanService.share, passes the result through the scheduler and result-handling transformers, and
 * fills a fresh OnekeyShare from the returned ShareBean before showing it. The showShareAll
 * overloads open a popup with five platform buttons. Each button closes the popup and calls
 * showShareWz with that platform. showShareWz first checks for a stored token and opens the login
 * screen instead of making the request when none is found.
 */
package com.minotra.yunxx.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.ShareBean
import com.minotra.yunxx.ui.login.activity.LoginActivity

/**
 * Holds no state of its own; each call creates its own popup, request and OnekeyShare.
 */
object ShareUtils {


    @SuppressLint("CheckResult")
    fun showShare(platform: String?, mContext: Context, id: String, type: String) {
        // Unlike showShareWz, no login check is made here, and the caller's type is sent
        // unchanged.
        WanService.share(
                id,
                type
        ).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<ShareBean>() {
                    // Runs only for a ShareBean that got through handleResult; nothing here
                    // handles a failed request.
                    override fun _onNext(shareBean: ShareBean) {
                        val oks = OnekeyShare()
                        // With a null platform no platform is fixed on the share.
                        if (platform != null) {
                            oks.setPlatform(platform)
                        }
                        oks.disableSSOWhenAuthorize()
                        oks.setTitle(shareBean.title);
                        // One h5_link fills the title URL, url and siteUrl, desc fills both text
                        // and comment, and title also serves as the site name.
                        oks.setTitleUrl(shareBean.h5_link)
                        oks.setText(shareBean.desc)
                        oks.setImageUrl(shareBean.img)
                        oks.url = shareBean.h5_link
                        oks.comment = shareBean.desc
                        oks.site = shareBean.title
                        oks.siteUrl = shareBean.h5_link
                        // Called last so the dialog opens with every field above already set.
                        oks.show(mContext)


                    }
                })

    }

    /**
     * 分享全部
     */
    fun showShareAll(mContext: Context, id: String) {
        // Inflated with no parent and handed to DialogUtils.sharePopWindow, which returns the
        // popup the listeners below dismiss.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pop_comm_essay_detail_share, null)
        val popWindow = DialogUtils.sharePopWindow(mContext, view)

        // The layout must contain all six ids; a missing one leaves a null view that fails when
        // its listener is set.
        val tv_esc = view.findViewById<TextView>(R.id.tv_esc)
        val ll_wx_frend = view.findViewById<LinearLayout>(R.id.ll_wx_frend)
        val ll_wx_frends = view.findViewById<LinearLayout>(R.id.ll_wx_frends)
        val ll_qq_frend = view.findViewById<LinearLayout>(R.id.ll_qq_frend)
        val ll_qq_frends = view.findViewById<LinearLayout>(R.id.ll_qq_frends)
        val ll_wei_box = view.findViewById<LinearLayout>(R.id.ll_wei_box)

        // The cancel text only closes the popup and starts no request.
        tv_esc.setOnClickListener {
            popWindow.dismiss()
        }
        // Each button dismisses first, then shares to its platform; for example ll_qq_frends maps
        // to QZone.NAME and ll_wei_box to SinaWeibo.NAME.
        ll_wx_frend.setOnClickListener {
            popWindow.dismiss()
            showShareWz(Wechat.NAME, mContext, id)
        }
        ll_wx_frends.setOnClickListener {
            popWindow.dismiss()
            showShareWz(WechatMoments.NAME, mContext, id)
        }
        ll_qq_frend.setOnClickListener {
            popWindow.dismiss()
            showShareWz(QQ.NAME, mContext, id)
        }
        ll_qq_frends.setOnClickListener {
            popWindow.dismiss()
            showShareWz(QZone.NAME, mContext, id)
        }
        ll_wei_box.setOnClickListener {
            popWindow.dismiss()
            showShareWz(SinaWeibo.NAME, mContext, id)
        }

    }

    /**
     * 分享全部
     */
    fun showShareAll(mContext: Context, id: String, ids_type: String) {
        // Same popup and button-to-platform mapping as the two-argument overload, but ids_type is
        // forwarded to the four-argument showShareWz.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pop_comm_essay_detail_share, null)
        val popWindow = DialogUtils.sharePopWindow(mContext, view)

        val tv_esc = view.findViewById<TextView>(R.id.tv_esc)
        val ll_wx_frend = view.findViewById<LinearLayout>(R.id.ll_wx_frend)
        val ll_wx_frends = view.findViewById<LinearLayout>(R.id.ll_wx_frends)
        val ll_qq_frend = view.findViewById<LinearLayout>(R.id.ll_qq_frend)
        val ll_qq_frends = view.findViewById<LinearLayout>(R.id.ll_qq_frends)
        val ll_wei_box = view.findViewById<LinearLayout>(R.id.ll_wei_box)

        tv_esc.setOnClickListener {
            popWindow.dismiss()
        }
        ll_wx_frend.setOnClickListener {
            popWindow.dismiss()
            showShareWz(Wechat.NAME, mContext, id, ids_type)
        }
        ll_wx_frends.setOnClickListener {
            popWindow.dismiss()
            showShareWz(WechatMoments.NAME, mContext, id, ids_type)
        }
        ll_qq_frend.setOnClickListener {
            popWindow.dismiss()
            showShareWz(QQ.NAME, mContext, id, ids_type)
        }
        ll_qq_frends.setOnClickListener {
            popWindow.dismiss()
            showShareWz(QZone.NAME, mContext, id, ids_type)
        }
        ll_wei_box.setOnClickListener {
            popWindow.dismiss()
            showShareWz(SinaWeibo.NAME, mContext, id, ids_type)
        }

    }

    /**
     * 未登录时跳转登录页，否则以类型 "1" 分享
     */
    @SuppressLint("CheckResult")
    fun showShareWz(platform: String?, mContext: Context, id: String) {

        // TextUtils.isEmpty is true for both a null and an empty token, so either case opens
        // LoginActivity. No share is queued, and the user has to tap again after logging in.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        } else {
            // The type is fixed to "1"; callers who need another type use the four-argument
            // overload.
            WanService.share(
                    id,
                    "1"
            ).compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<ShareBean>() {
                        override fun _onNext(shareBean: ShareBean) {
                            val oks = OnekeyShare()
                            // As in showShare, a null platform leaves the share without a fixed
                            // platform.
                            if (platform != null) {
                                oks.setPlatform(platform)
                            }
                            oks.disableSSOWhenAuthorize()
                            oks.setTitle(shareBean.title);
                            oks.setTitleUrl(shareBean.h5_link)
                            oks.setText(shareBean.desc)
                            oks.setImageUrl(shareBean.img)
                            oks.url = shareBean.h5_link
                            oks.comment = shareBean.desc
                            oks.site = shareBean.title
                            oks.siteUrl = shareBean.h5_link
                            oks.show(mContext)

                        }

                    })
        }

    }

    /**
     * 未登录时跳转登录页，否则以指定类型分享
     */
    @SuppressLint("CheckResult")
    fun showShareWz(platform: String?, mContext: Context, id: String, ids_type: String) {

        // Same token rule as the three-argument overload: with no stored token, only the login
        // screen opens.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        } else {
            // ids_type goes to the server as is. For example, showShareAll(ctx, id, "2") leads
            // here with "2" for whichever platform was tapped.
            WanService.share(
                    id,
                    ids_type
            ).compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<ShareBean>() {
                        override fun _onNext(shareBean: ShareBean) {
                            val oks = OnekeyShare()
                            if (platform != null) {
                                oks.setPlatform(platform)
                            }
                            oks.disableSSOWhenAuthorize()
                            oks.setTitle(shareBean.title);
                            oks.setTitleUrl(shareBean.h5_link)
                            oks.setText(shareBean.desc)
                            oks.setImageUrl(shareBean.img)
                            oks.url = shareBean.h5_link
                            oks.comment = shareBean.desc
                            oks.site = shareBean.title
                            oks.siteUrl = shareBean.h5_link
                            // The dialog opens on mContext, the same context that launched the
                            // popup or the login screen.
                            oks.show(mContext)
                        }

                    })
        }

    }

}
