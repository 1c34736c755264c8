/*
 * Shows a titled summary of four totals for the stored user. The title and type come from the
 * fragment's arguments. initData sends the request through WanService, passing it through the
 * scheduler and result helpers. The answer then fills the like, click, comment and share text
 * views of fg_me_sum.
 */
package com.minotra.yunxx.ui.me.fragment

import android.os.Bundle
import android.widget.TextView
import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.me.bean.MeSumBean

//总计
class MeSumFragment : BaseMyFragment() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_me_sum
    }

    override fun initData() {
        // Both reads need arguments to have been set before the view is built; a missing "type"
        // falls back to 0.
        val title = arguments!!.getString("title")
        val type = arguments!!.getInt("type", 0)
        val userid = SPUtils.getInstance().getString("user_id")

        val tv_sum_title = view!!.findViewById<TextView>(R.id.tv_sum_title)
        tv_sum_title.text = title
        // The user id saved under "user_id" and the type together select which totals the service
        // returns.
        WanService.meSum(userid, type).compose(RxSchedulersHelper.io_main()).compose(RxResultHelper.handleResult()).subscribe(
                object : RxObserver<MeSumBean>() {
                    override fun _onNext(t: MeSumBean?) {
                        if (view == null) return // the screen was left before the answer
                        val tv_sum_good = view!!.findViewById<TextView>(R.id.tv_sum_good)
                        tv_sum_good.text = t!!.like_num.toString()
                        val tv_sum_read = view!!.findViewById<TextView>(R.id.tv_sum_read)
                        tv_sum_read.text = t.click_num.toString()
                        val tv_sum_ping = view!!.findViewById<TextView>(R.id.tv_sum_ping)
                        tv_sum_ping.text = t.comment_num.toString()
                        val tv_sum_zhuan = view!!.findViewById<TextView>(R.id.tv_sum_zhuan)
                        tv_sum_zhuan.text = t.share_num.toString()

                    }
                })
    }
}
