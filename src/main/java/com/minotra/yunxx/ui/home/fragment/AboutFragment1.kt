/*
 * Shows a paged article feed for one tab, chosen by the "about" argument, in a RecyclerView with
 * pull-to-refresh and load-more. initData wires the adapter and listeners and starts the first
 * request. Every load goes through netWork, which replaces the list when id is 0, appends
 * otherwise, and then saves the last item's id and the returned page as the cursor for the next
 * load. Articles the user hides are kept in hidden and filtered out of every later response, and
 * sticky EventBus events, received only between onStart and onStop, restart the feed from the
 * beginning.
 */
package com.minotra.yunxx.ui.home.fragment

import android.os.Bundle
import android.os.Handler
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
import kotlinx.android.synthetic.main.dialog_enter.view.*
import kotlinx.android.synthetic.main.fg_about.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutFragment1() : BaseFragment() {

    /**
     * Page number taken from the last response and sent back unchanged on the next request;
     * refresh and the sticky events reset it to 0.
     */
    var mPage = 0
    /**
     * Id of the last item now in list, used as the load-more cursor; 0 asks for the first page.
     */
    var mPageId = 0
    /**
     * Tab selector read from the "about" argument and sent with every request; when it is 1, the
     * empty view says no one is followed yet.
     */
    var position: Int = 0
    var list = arrayListOf<HomeAboutBeans.ListBean>()
    /**
     * Only grows: nothing here clears it, so hidden articles stay out even after a
     * pull-to-refresh.
     */
    var hidden = arrayListOf<HomeAboutBeans.ListBean>()//点击收起
    var about: EventData? = null // the sticky "about" event this tab has reloaded for
    var adapter: AboutAdapter? = null
    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_about
    }

    override fun initData() {
        show()
        rv_about.layoutManager = LinearLayoutManager(mContext)
        adapter = AboutAdapter(list)
        rv_about.adapter = adapter
        // Must be read before the netWork call below, which sends it; arguments!! throws if the
        // fragment was created without arguments.
        position = arguments!!.getInt("about")
        netWork(0, mPage)
        // The lambda's position is the tapped row and shadows the field; list is indexed directly
        // because the adapter was built on it. Ads open their link in MeHelpActivity, other rows
        // open the article by id.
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
            if (view == adapter.getViewByPosition(rv_about, position, R.id.tv_about_content)) {
                val bundle = Bundle()
                bundle.putInt("id", list[position].id)
                startAct(HomeDetailActivity::class.java, bundle)
            } else {
                val dialogView =
                    View.inflate(mContext, R.layout.dialog_enter, null)
                val enterDialog = DialogUtils.defultCenter(mActivity, dialogView)
                val tv_is_vip_title = dialogView.findViewById<TextView>(R.id.tv_is_vip_title)
                tv_is_vip_title.text = "不观看这一篇文章?"
                dialogView.tv_escs.setOnClickListener {
                    enterDialog.dismiss()
                }
                dialogView.tv_open_vip.setOnClickListener {
                    enterDialog.dismiss()
                    // The item is saved to hidden before adapter.remove, while list[position] still
                    // refers to the tapped item. netWork leaves out every incoming item whose id
                    // is in hidden, so a hidden article stays hidden after refresh or load-more.
                    hidden.add(list[position])
                    adapter.remove(position)
                }
            }
        }

        refreshlayout_about.setOnLoadmoreListener { refreshlayout ->
            refreshlayout!!.finishLoadmore()
            netWork(mPageId, mPage)
        }
        refreshlayout_about.setOnRefreshListener {
            it!!.finishRefresh()
            mPageId = 0
            mPage = 0
            netWork(mPageId, mPage)
            // Turned back on because an earlier response may have switched load-more off.
            refreshlayout_about.setLoadmoreFinished(false)//可以加载更多
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering makes EventBus deliver the latest sticky EventData again, so StickyEvent
        // runs on each return to the screen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    //id == 0刷新，否则从该id之后加载更多
    private fun netWork(id: Int, mPages: Int) {
        WanService.about(
            id,
            position,
            mPages
        ).compose(RxSchedulersHelper.io_main()).compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<HomeAboutBeans>() {
                override fun _onNext(t: HomeAboutBeans?) {
                    // First page: the list is rebuilt from scratch. The empty view depends only on
                    // t.list.
                    if (id == 0) {
                        list.clear()
                        if (t!!.list.size == 0) {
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
                        // On a first-page load, hot_list entries go ahead of the filtered list
                        // items, filtered the same way.
                        list.addAll(t.hot_list.filter { item -> hidden.none { it.id == item.id } })
                    }
                    // Once count is below page_count, further load-more is switched off until the
                    // next refresh.
                    if (t!!.count < t.page_count) {
                        refreshlayout_about.setLoadmoreFinished(true)
                    }
                    //过滤已被隐藏的条目
                    for (i in 0..t.list.size - 1) {
                        // Example: hidden holds id 7 and t.list brings ids 9, 7, 5; only 9 and 5
                        // are appended, and mPageId becomes 5.
                        var isShow = false
                        for (j in 0..hidden.size - 1) {
                            if (t.list[i].id == hidden[j].id) {
                                //既然找到了相同的，那么就break
                                isShow = true
                                break
                            }
                        }
                        // 没有被隐藏则添加
                        if (!isShow) {
                            list.add(t.list[i])
                        }
                    }
                    // Guards the index: with an empty list the previous cursor is kept.
                    if (list.size > 0) {
                        mPageId = list[list.size - 1].id
                    }
                    mPage = t.page
                    adapter!!.notifyDataSetChanged()
                    dismiss()
                }

                // On failure only the loading dialog is closed; list, mPageId and mPage stay as
                // they were.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismiss()
                }
            })
    }


    // The view may be gone by then (the screen was left): nothing to scroll.
    private val runnable = Runnable {
        sv_about?.fullScroll(ScrollView.FOCUS_UP)
    }

    /**
     * Runs on the main thread, so the Handler created below uses the main looper and may touch
     * views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            // The identity check skips the same sticky object delivered again, while a newly
            // posted event with equal content still reloads.
            if ("about".equals(event.keys) && "1".equals(event.value) && event !== about) {
                about = event
                // A follow changed: this tab reloads its own feed from the start, replacing the list.
                // The value stays "1" for the other subscribers; this tab remembers the event, so a
                // later registration, on each return to the screen, does not reload again.
                mPageId = 0
                mPage = 0
                netWork(mPageId, mPage)
            }
            if ("top1".equals(event.keys) && "1".equals(event.value)) {
                // The flag is cleared on the shared event object itself, so a redelivery of this
                // sticky event does nothing.
                event.value = "0"
                mPageId = 0
                mPage = 0
                netWork(mPageId,mPage)
                val handler = Handler()
                // The scroll to the top is posted 500 ms after the reload request is sent, not
                // once it returns.
                handler.postDelayed(runnable, 500)
            }
        }
    }
}
