/*
 * Shows one feed of articles in a list, chosen by the "about" argument, and loads it page by page
 * from WanService.about. initData binds the adapter to the list field, makes the first request and
 * wires clicks, pull-to-refresh and load-more, all of which end in netWork. netWork clears list
 * when called with id 0 and otherwise appends, then stores the last item's id and the returned
 * page for the next call. Articles the user hides are kept in hidden and filtered from every
 * response, and sticky EventBus events, received only between onStart and onStop, restart the feed
 * from the first page.
 */
package com.minotra.yunxx.ui.home.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import com.garriro.network.base.BaseFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.adapter.AboutAdapter
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import kotlinx.android.synthetic.main.fg_about.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutFragment : BaseFragment() {

    var adapter: AboutAdapter? = null
    /**
     * mPage and mPageId are the paging state sent with each request: mPageId is the id of the last
     * item shown, and 0 means start over and replace the list.
     */
    var mPage = 0
    var mPageId = 0
    /**
     * The adapter's backing data, changed in place and followed by notifyDataSetChanged, never
     * reassigned.
     */
    var list: ArrayList<HomeAboutBeans.ListBean> = ArrayList()
    /**
     * Filled only from the hide dialog; each response is checked against it by id.
     */
    var hidden: ArrayList<HomeAboutBeans.ListBean> = ArrayList()
    /**
     * Feed selector read from the "about" argument; it goes into every request and, when 1, picks
     * the message shown for an empty feed.
     */
    var position = 0;
    var about: EventData? = null // the sticky "about" event this tab has reloaded for

    override fun getContentViewLayoutID() = R.layout.fg_about

    override fun initData() {

        show()

        rv_about.layoutManager = LinearLayoutManager(mContext)
        adapter = AboutAdapter(list)
        rv_about.adapter = adapter

        position = arguments!!.getInt("about")
        // The first load uses id 0, so it replaces the list.
        netWork(0, mPage)

        // Inside these listeners position is the clicked row, shadowing the field of the same
        // name. Ads (is_ad 1) open their link in MeHelpActivity; other rows open the article
        // detail by id.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            if (list[position].is_ad == 1) {
                val bundle = Bundle()
                bundle.putString("url", list[position].link)
                bundle.putString("title", list[position].title)
                bundle.putBoolean("link", true)
                startAct(MeHelpActivity::class.java, bundle)
            } else {
                val bundle = Bundle()
                bundle.putInt("id", list[position].id)
                startAct(HomeDetailActivity::class.java, bundle)
            }
        }

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view === adapter.getViewByPosition(rv_about, position, R.id.tv_about_content)) {
                val bundle = Bundle()
                bundle.putInt("id", list[position].id)
                startAct(HomeDetailActivity::class.java, bundle)
            } else {
                val inflateView = View.inflate(mContext, R.layout.dialog_enter, null)
                var enterDialog: AlertDialog? = null
                enterDialog = DialogUtils.defultCenter(mActivity, inflateView)
                inflateView.findViewById<TextView>(R.id.tv_is_vip_title)
                    .setText("不观看这一篇文章?")
                inflateView.findViewById<TextView>(R.id.tv_escs)
                    .setOnClickListener {
                        enterDialog!!.dismiss()
                    }
                // Hide the article: remember it in hidden and drop it from the adapter
                inflateView.findViewById<TextView>(R.id.tv_open_vip)
                    .setOnClickListener {
                        enterDialog!!.dismiss()
                        hidden.add(list[position])
                        adapter.remove(position)
                    }
            }
        }

        // Load-more passes the cursor instead of 0, so the response is appended after the current
        // items.
        refreshlayout_about.setOnLoadmoreListener { refreshlayout ->
            refreshlayout.finishLoadmore()
            netWork(mPageId, mPage)
        }

        // Refresh resets both cursors so the list is replaced, and re-enables load-more, which the
        // response handler can switch off.
        refreshlayout_about.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh()
            mPageId = 0
            mPage = 0
            netWork(mPageId, mPage)
            refreshlayout_about.setLoadmoreFinished(false)
        }
    }

    /**
     * Registering here also delivers the latest sticky EventData again each time the fragment
     * starts, which the handler below has to tolerate.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun netWork(id: Int, mPages: Int) {
        WanService.about(id, position, mPages).compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<HomeAboutBeans>() {
                override fun _onNext(t: HomeAboutBeans?) {
                    if (id == 0) {
                        list.clear()
                        // This local list shadows the field and holds only the regular items, used
                        // just to decide the empty state; the field is reached through
                        // this@AboutFragment.
                        var list: MutableList<HomeAboutBeans.ListBean> = t!!.list
                        if (list.size == 0) {
                            rl_about_none.visibility = View.VISIBLE
                            if (position == 1) {
                                tv_no_data.text = "您还没有关注任何人"
                            } else {
                                tv_no_data.text = "暂无数据"
                            }
                            refreshlayout_about.visibility = View.GONE
                        } else {
                            rl_about_none.visibility = View.GONE
                            refreshlayout_about.visibility = View.VISIBLE
                        }
                        // On the first page the hot items go in ahead of the regular list, those the
                        // user has hidden left out.
                        this@AboutFragment.list.addAll(t.hot_list.filter { item -> hidden.none { it.id == item.id } })
                    }
                    // Once the returned count is below page_count, load-more is turned off until
                    // the next pull-to-refresh.
                    if (t!!.count < t.page_count) {
                        refreshlayout_about.setLoadmoreFinished(true)
                    }
                    // Add the new items, skipping those the user has hidden
                    for (i in t.list.indices) {
                        // isShow turns true when the item's id is in hidden, and only items left
                        // false are added.
                        var isShow = false
                        // hidden is never cleared here, so hidden articles stay filtered out across
                        // refreshes and later pages.
                        for (j in hidden.indices) {
                            if (t.list[i].id == hidden[j].id) {
                                isShow = true
                                break
                            }
                        }
                        if (!isShow) {
                            list.add(t.list[i])
                        }
                    }
                    // Example: if the last item now has id 57, the next load-more sends 57, and
                    // since that is not 0 the results are appended. The check keeps an empty list
                    // from being indexed.
                    if (list.isNotEmpty()) {
                        mPageId = list[list.size - 1].id
                    }
                    mPage = t.page
                    adapter!!.notifyDataSetChanged()
                    dismiss()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // dismiss runs on errors as well, so the show from initData is ended either
                    // way.
                    dismiss()
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            // The value stays "1" for the other subscribers, so this tab remembers the event it has
            // handled: a later registration, on each return to the screen, does not reload again.
            if ("about" == event.keys && "1" == event.value && event !== about) {
                about = event
                // A follow changed: this tab reloads its own feed from the start, replacing the list.
                mPageId = 0
                mPage = 0
                netWork(mPageId, mPage)
            }
            // Unlike about, a top event is consumed by setting its value to "0", so a re-delivery
            // on the next registration is ignored; the feed reloads and, 500 ms later, the scroll
            // view is moved to the top.
            if ("top" == event.keys && "1" == event.value) {
                event.value = "0"
                mPageId = 0
                mPage = 0
                netWork(mPageId, mPage)
                // Handler() binds to the current thread's looper, the main one since the
                // subscriber runs in ThreadMode.MAIN.
                val handler = Handler()
                handler.postDelayed(runnable, 500)
            }
        }
    }

    // The view may be gone by then (the screen was left): nothing to scroll.
    private val runnable = Runnable { sv_about?.fullScroll(ScrollView.FOCUS_UP) }

}
