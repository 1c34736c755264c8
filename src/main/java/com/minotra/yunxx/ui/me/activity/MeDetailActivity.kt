/*
 * Shows statistics for one article: like, read, comment and share counts, with its title and date.
 * initData reads the article id from the "id" extra, which defaults to 0 when it is absent, sets
 * up the header and requests the summary with detailSum. The reply fills the text views.
 */
package com.minotra.yunxx.ui.me.activity

import android.view.View

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.me.bean.MeDetailSumBean
import kotlinx.android.synthetic.main.activity_me_detail_sum.*

class MeDetailActivity : BaseMyActivity() {
    override fun initData() {
        val id = intent.getIntExtra("id",0)
        rl_back1.setOnClickListener { finish() }
        tv_title1.setText("文章统计")
        rl_right_base1.setVisibility(View.GONE)
        WanService
                .detailSum(id)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeDetailSumBean>() {
                    override fun _onNext(t: MeDetailSumBean?) {
                        // The counts are converted to strings because TextView.setText with an Int
                        // is read as a string resource id.
                        tv_sum_good.setText(t!!.like_num.toString())
                        tv_sum_read.setText(t.click_num.toString())
                        tv_sum_ping.setText(t.comment_num.toString())
                        tv_sum_zhuan.setText(t.share_num.toString())
                        tv_sum_detail_title.setText(t.title!!)
                        tv_sum_detail_time.setText(t.date!!)
                    }
                })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_me_detail_sum
    }
}
