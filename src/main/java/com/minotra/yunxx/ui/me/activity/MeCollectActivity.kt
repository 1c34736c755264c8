/*
 * Shows a paged list of collected articles in a pull-to-refresh list, opening the detail screen
 * for a tapped item and a search screen flagged for collections. initData wires the views and
 * issues the first request. netWork fetches one page and merges it into the list that backs the
 * adapter. Paging uses the id of the last loaded item, held in mPageId, as a cursor. A cursor of 0
 * means a fresh load that clears the list and chooses between the empty text and the list.
 */
package com.minotra.yunxx.ui.me.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.adapter.MeDetailAdapter
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1
import com.minotra.yunxx.ui.me.bean.MeInfoArticleBean
import kotlinx.android.synthetic.main.activity_me_collect.*

class MeCollectActivity : BaseMyActivity() {
    // Id of the last loaded item, sent as the paging cursor
    var mPageId: Int = 0

    override fun initData() {
        rl_title.setBackgroundColor(resources.getColor(R.color.defult))
        tv_title.setTextColor(resources.getColor(R.color.white))
        tv_title.setText(resources.getString(R.string.me_collect))
        iv_back.setImageResource(R.mipmap.back1)
        rl_back.setOnClickListener { finish() }
        rl_home_soso.setVisibility(View.VISIBLE)
        rl_home_soso.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("collect", true)
            startAct(HomeSosoActivity1::class.java, bundle)
        })
        rv_me_collect.layoutManager = LinearLayoutManager(mContent)
        adapter = MeDetailAdapter(list, -1, mActivity, "")
        rv_me_collect.setAdapter(adapter)
        // The first request runs with mPageId still 0, so its reply is handled as a first page.
        netWork(mPageId)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // Both click handlers read the id from the list at the tapped position and pass it as
            // "id" to the detail screen.
            bundle.putInt("id", list.get(position).id)
            startAct(HomeDetailActivity::class.java, bundle)
        }
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putInt("id", list.get(position).id)
            startAct(HomeDetailActivity::class.java, bundle)
        }
        refreshlayout_collect.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The load-more animation is ended at once rather than when the reply arrives; the
                // request then asks for items after the current cursor.
                refreshlayout!!.finishLoadmore()
                netWork(mPageId)
            }
        })
        refreshlayout_collect.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout!!.finishRefresh()
                // Resetting the cursor makes netWork treat the reply as a first page, and
                // load-more is enabled again in case an earlier reply had switched it off.
                mPageId = 0
                netWork(mPageId)
                refreshlayout_collect.setLoadmoreFinished(false)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_me_collect
    }

    // The adapter holds this same list, and netWork changes it in place, so notifyDataSetChanged
    // is enough to show new items.
    var list: ArrayList<MeInfoArticleBean.ListBean> = ArrayList()
    var adapter: MeDetailAdapter? = null

    private fun netWork(pageId: Int) {
        WanService.meCollect(pageId)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeInfoArticleBean>() {
                    override fun _onNext(t: MeInfoArticleBean?) {

                        // Only a first-page reply clears the list; an empty first page hides the
                        // refresh layout and shows the none text.
                        if (pageId == 0) {
                            list.clear()
                            if (t!!.list!!.size == 0) {
                                tv_soso_none.setVisibility(View.VISIBLE)
                                refreshlayout_collect.setVisibility(View.GONE)
                            } else {
                                tv_soso_none.setVisibility(View.GONE)
                                refreshlayout_collect.setVisibility(View.VISIBLE)
                            }
                        }
                        // Load-more is switched off whenever count is below page_count; for
                        // example, count 5 with page_count 10 stops further paging.
                        if (t!!.count < t.page_count) {
                            refreshlayout_collect.setLoadmoreFinished(true)
                        }
                        list.addAll(t.list!!)
                        if (list.size > 0) {
                            // The cursor becomes the id of the last item in the merged list, so
                            // the next load-more continues after it; an empty list leaves the
                            // cursor unchanged.
                            mPageId = list.get(list.size - 1).id
                        }
                        adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }
}
