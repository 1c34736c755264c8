/*
 * Builds a business-card dialog for the detail page's author each time the clicked view is tapped.
 * It inflates dialog_mp and fills it from fields on HomeDetailActivity: avatar, name, company,
 * phone, WeChat name and image, and mini program path. It then wires the dialog's rows to launch a
 * WeChat mini program, open the user's profile, call the phone number, or copy the WeChat name.
 * Every action except the mini program launch dismisses the dialog first.
 */
package com.minotra.yunxx.ui.home.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.ClipboardManager
import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.me.activity.OtherUserActivity
import com.minotra.yunxx.utils.GlideUtils

import de.hdodenhof.circleimageview.CircleImageView

class MpDialogClickListener(private val activity: HomeDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {


        val view = View.inflate(activity.mContent, R.layout.dialog_mp, null)
        // The handlers below capture this reference and use it with !!, so a null result only
        // fails once a row is tapped.
        var dialog = DialogUtils.defultCenter(activity.mActivity, view)
        val home_mp = view.findViewById<CircleImageView>(R.id.head_mp)
        GlideUtils.getImagHead(home_mp, activity.avatar)

        val home_mp_name = view.findViewById<TextView>(R.id.tv_mp)
        home_mp_name.text = activity.nick_name

        if (activity.company_id > 0) {

        }
        //认证类型
        val tv_mp_band = view.findViewById<TextView>(R.id.tv_mp_band)
        tv_mp_band.text = activity.company_name

        val tv_mp_type = view.findViewById<TextView>(R.id.tv_mp_type)
        tv_mp_type.text = activity.zy

        val tv_mp_phone = view.findViewById<TextView>(R.id.tv_mp_phone)
        tv_mp_phone.text = activity.phone
        // A null or empty wxName shows a fixed not-public label, and the copy handler below tests
        // the same condition.
        if (TextUtils.isEmpty(activity.wxName)) {
            val tv_mp_wx = view.findViewById<TextView>(R.id.tv_mp_wx)
            tv_mp_wx.text = "暂未公开"

        } else {
            val tv_mp_wx = view.findViewById<TextView>(R.id.tv_mp_wx)
            tv_mp_wx.text = activity.wxName
        }

        // The image view is made visible and loaded only when wxImage is non-empty.
        if (!TextUtils.isEmpty(activity.wxImage)) {

            val iv_wx_mp_imag = view.findViewById<ImageView>(R.id.iv_wx_mp_imag)
            iv_wx_mp_imag.visibility=View.VISIBLE
            GlideUtils.getImage(view.findViewById(R.id.iv_wx_mp_imag), activity.wxImage)
        }
        if (!TextUtils.isEmpty(activity.path)) {
            val rl_mp_qy = view.findViewById<RelativeLayout>(R.id.rl_mp_qy)
            rl_mp_qy.visibility=View.VISIBLE
        }


        // The listener is attached whether or not path was empty, but the row is made visible
        // above only when path is non-empty.
        view.findViewById<RelativeLayout>(R.id.rl_mp_qy).setOnClickListener {
            // A WeChat API is created on each tap, and the request asks WeChat to open the mini
            // program named by activity.userName at activity.path.
            var api = WXAPIFactory.createWXAPI(activity.mContent, "WX_APP_ID_PLACEHOLDER");
            var req = WXLaunchMiniProgram.Req();
            //原始id

            req.userName = activity.userName
            //拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            req.path = activity.path

            //版本类型 正式版 (0)  测试版 (1)  体验版 (2) 这里默认为 正式版
            req.miniprogramType = 0
            api.sendReq(req)

        }

        // Opens OtherUserActivity with the author's user_id under the key id.
        view.findViewById<RelativeLayout>(R.id.rl_home_zy).setOnClickListener {

            dialog!!.dismiss()

            val bundle = Bundle()
            bundle.putInt("id", activity.user_id)
            activity.startAct(OtherUserActivity::class.java, bundle)


        }


        view.findViewById<TextView>(R.id.tv_mp_open_phone).setOnClickListener {

            dialog!!.dismiss()
            activity.callPhones(activity.phone)

        }

        view.findViewById<TextView>(R.id.tv_mp_open_wx).setOnClickListener {

            dialog!!.dismiss()
            // Both branches report through showSuccess, and only a non-empty name reaches the
            // clipboard.
            if (!TextUtils.isEmpty(activity.wxName)) {
                //获取剪贴板管理器
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.text = activity.wxName
                AToast.showSuccess("已复制到剪贴板")

            } else {
                AToast.showSuccess("不能复制未公开的微信号")
            }


        }


    }

}
