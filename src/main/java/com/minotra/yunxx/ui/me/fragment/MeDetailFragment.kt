/*
 * Shows one user's list of items in a paged RecyclerView, loaded from WanService.meInfoArticle by
 * the id of the last item already shown. initData works out whose list it is, builds
 * MeDetailAdapter over the shared list, requests the first page and wires taps, long presses,
 * load-more and pull-to-refresh. netWork is the single loader: it appends results to list, moves
 * the mPageId cursor and toggles the empty view. StickyEvent triggers reloads from EventBus while
 * the fragment sits between onStart and onStop. If the stored id equals the shown id, long presses
 * offer deletion.
 */
package com.minotra.yunxx.ui.me.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.activity.AboutFbDetailActivity
import com.minotra.yunxx.ui.adapter.MeDetailAdapter
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.me.bean.MeInfoArticleBean
import kotlinx.android.synthetic.main.fg_me_about.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All fields are state shared between initData, netWork and StickyEvent, and list is the instance
 * handed to each MeDetailAdapter.
 */
class MeDetailFragment : BaseMyFragment() {

    var adapter: MeDetailAdapter? = null
    var adapter1: MeDetailAdapter? = null
    /**
     * Cursor sent as pageId: the id of the last loaded item, or 0 to start over.
     */
    var mPageId = 0
    /**
     * Value of the "about" argument; netWork sends it to the server, and when it is 3 every tap
     * opens AboutFbDetailActivity with if_finish set.
     */
    var positions = 0
    /**
     * Id stored in SPUtils; the owner checks compare it with user_ids.
     */
    var user_id: String = ""
    var user_ids: String = ""
    /**
     * Id sent to meInfoArticle and to the adapter; after initData it equals user_ids.
     */
    var netWorkId: String = ""
    var list = ArrayList<MeInfoArticleBean.ListBean>()

    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_me_about
    }

    override fun initData() {
        user_id = SPUtils.getInstance().getString("user_id")
        // arguments!! throws if the fragment was created without a Bundle.
        user_ids = arguments!!.getString("user_id")
        positions = arguments!!.getInt("about")
        // The progress dialog opened here is closed by netWork on success or error.
        show()

        // An empty "user_id" argument means the logged-in user's own list, so requests fall back
        // to the stored id and the owner's checks below hold.
        if (TextUtils.isEmpty(user_ids)) {
            netWorkId = user_id
            user_ids = user_id
        } else {
            netWorkId = user_ids
        }
        rv_me_about1.layoutManager = LinearLayoutManager(mContext)
        adapter = MeDetailAdapter(
            list,
            positions,
            mActivity,
            netWorkId
        )
        rv_me_about1.adapter = adapter
        // mPageId is still 0 here, so the first response clears list and decides between the list
        // and rl_about_none1.
        netWork(positions, mPageId)
        // The bottom view is shown only when the viewer is the list's owner.
        if (user_id == user_ids) {
            view_me_bottom.visibility = View.VISIBLE
        } else {
            view_me_bottom.visibility = View.GONE
        }

        // Returning true consumes the long press, so no tap follows it, even for a viewer who is
        // not the owner and gets no dialog.
        adapter!!.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                if (user_id == user_ids) {//删除文章
                    val view = View.inflate(mContext, R.layout.dialog_enter, null)
                    val enterDialog = DialogUtils.defultCenter(mActivity, view)
                    view.findViewById<TextView>(R.id.tv_escs).setOnClickListener {
                        enterDialog.dismiss()
                    }
                    // tv_open_vip confirms the deletion and tv_escs only closes the dialog; the
                    // item id is read from list at the long-pressed position.
                    view.findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
                        WanService.delWz(list[position].id.toString())
                            .compose(RxSchedulersHelper.io())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(object : RxObserver<String>() {
                                override fun _onNext(t: String?) {
                                    AToast.showSuccess("删除成功")
                                    enterDialog.dismiss()
                                    // Here adapter is the lambda parameter, not the field, and
                                    // position is the one captured when the dialog opened.
                                    adapter.remove(position)
                                }
                            })
                    }
                }

                true
            }
        // Same owner-only deletion as the row long press; other viewers are sent to the detail
        // screen by the same rules as a tap.
        adapter!!.onItemChildLongClickListener =
            BaseQuickAdapter.OnItemChildLongClickListener { adapter, view, position ->
                if (user_id == user_ids) {//删除文章
                    val view = View.inflate(mContext, R.layout.dialog_enter, null)
                    val enterDialog = DialogUtils.defultCenter(mActivity, view)
                    view.findViewById<TextView>(R.id.tv_escs).setOnClickListener {
                        enterDialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
                        WanService.delWz(list[position].id.toString())
                            .compose(RxSchedulersHelper.io())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(object : RxObserver<String>() {
                                override fun _onNext(t: String?) {
                                    AToast.showSuccess("删除成功")
                                    enterDialog.dismiss()
                                    adapter.remove(position)
                                }
                            })
                    }
                } else {
                    // Routing: positions 3 opens AboutFbDetailActivity with bj_id and if_finish=1;
                    // someone else's list opens HomeDetailActivity with id; the owner's list opens
                    // AboutFbDetailActivity with bj_id only. Example: positions 1, user_id "5",
                    // user_ids "8" gives HomeDetailActivity.
                    if (positions == 3) {
                        val bundle = Bundle()
                        bundle.putInt("bj_id", list[position].id)
                        bundle.putInt("if_finish", 1)
                        startAct(AboutFbDetailActivity::class.java, bundle)
                    } else if(user_ids != user_id){
                        val bundle = Bundle()
                        bundle.putInt("id", list[position].id)
                        startAct(HomeDetailActivity::class.java, bundle)
                    }else{
                        val bundle = Bundle()
                        bundle.putInt("bj_id", list[position].id)
                        startAct(AboutFbDetailActivity::class.java, bundle)
                    }
                }
                true
            }
        // Taps use the same three-way routing as the child long press.
        adapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (positions == 3) {
                    val bundle = Bundle()
                    bundle.putInt("bj_id", list[position].id)
                    bundle.putInt("if_finish", 1)
                    startAct(AboutFbDetailActivity::class.java, bundle)
                } else if(user_ids != user_id){
                    val bundle = Bundle()
                    bundle.putInt("id", list[position].id)
                    startAct(HomeDetailActivity::class.java, bundle)
                }else{
                    val bundle = Bundle()
                    bundle.putInt("bj_id", list[position].id)
                    startAct(AboutFbDetailActivity::class.java, bundle)
                }
            }
        // Child-view clicks route exactly like row taps.
        adapter!!.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (positions == 3) {
                    val bundle = Bundle()
                    bundle.putInt("bj_id", list[position].id)
                    bundle.putInt("if_finish", 1)
                    startAct(AboutFbDetailActivity::class.java, bundle)
                } else if(user_ids != user_id){
                    val bundle = Bundle()
                    bundle.putInt("id", list[position].id)
                    startAct(HomeDetailActivity::class.java, bundle)
                }else{
                    val bundle = Bundle()
                    bundle.putInt("bj_id", list[position].id)
                    startAct(AboutFbDetailActivity::class.java, bundle)
                }
            }

        refreshlayout_me_about.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The indicator is stopped before the request, then loading continues after the
                // last item id in mPageId.
                refreshlayout!!.finishLoadmore()
                netWork(positions, mPageId)
            }
        })
        // Pull-to-refresh stays off until a "SmartRefreshLayout" event with value "1" turns it on.
        refreshlayout_me_about.setEnableRefresh(false)
        refreshlayout_me_about.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout!!.finishRefresh()
                // Resetting the cursor makes netWork clear list, and setLoadmoreFinished(false)
                // reopens load-more after the end was reached.
                mPageId = 0
                netWork(positions, mPageId)
                refreshlayout_me_about.setLoadmoreFinished(false)
            }
        })
    }


    /**
     * Loads one page for netWorkId. pageId is the id of the last item already shown, not a page
     * number, and 0 means start over.
     */
    private fun netWork(position: Int, pageId: Int) {
        WanService.meInfoArticle(netWorkId, position, pageId)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<MeInfoArticleBean>() {
                override fun _onNext(t: MeInfoArticleBean?) {
                    dismiss() // the spinner from initData
                    // This tests the pageId parameter, not mPageId, so event reloads that pass 0
                    // clear list even when the cursor has moved on.
                    if (pageId == 0) {
                        list.clear()
                        // An empty first page hides the list and shows rl_about_none1 instead.
                        if (t!!.list!!.size == 0) {
                            rl_about_none1.visibility = View.VISIBLE
                            refreshlayout_me_about.visibility = View.GONE
                        } else {
                            rl_about_none1.visibility = View.GONE
                            refreshlayout_me_about.visibility = View.VISIBLE
                        }
                    }
                    // When count is below page_count, load-more is shut off. Example: count 3 and
                    // page_count 10 means no further onLoadmore calls.
                    if (t!!.count < t.page_count) {
                        refreshlayout_me_about.setLoadmoreFinished(true)
                    }
                    list.addAll(t.list!!)
                    if (list.isNotEmpty()) {
                        // Example: if the appended items end with id 38, the next load-more sends
                        // 38. An empty list leaves the cursor unchanged.
                        mPageId = (list[list.size - 1].id)
                    }
                    adapter!!.notifyDataSetChanged()
                }
                // On failure the dialog closes and list keeps its current rows before the base
                // handler runs.
                override fun onError(e: Throwable) {
                    dismiss()
                    super.onError(e)
                }
            })
    }

    /**
     * The sticky mode means the last EventData posted sticky is delivered again each time onStart
     * registers. Handlers that set value to "2" mutate that stored object, so it no longer matches
     * on the next start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            if ("fb_finish1" == event.keys && "1" == event.value) {
                // EventBus keeps one sticky event per class, so posting fb_finish2 replaces
                // fb_finish1 and stops it from firing again.
                val nextEvent = EventData()
                nextEvent.keys = "fb_finish2"
                nextEvent.value = "1"
                EventBus.getDefault().postSticky(nextEvent)
                netWork(positions, 0)
            }
            // Value is not changed here, so while this event stays sticky, each start reloads the
            // list.
            if ("main_finish" == event.keys && "1" == event.value) {
                netWork(positions, 0)
            }
            if ("fb_finish" == event.keys && "1" == event.value) {
                event.value = "2"
                netWork(positions, 0)
            }
            if ("save" == event.keys && "1" == event.value) {
                event.value = "2"
                netWork(positions, 0)
            }
            if ("del" == event.keys) {
                // Every tab gets it (and again on each start): each reloads instead of removing a row
                // by a position that belongs to one tab's list.
                netWork(positions, 0)
            }
            if ("refreshlayout_me" == event.keys && "1" == event.value) {
                // This does the same reset as pull-to-refresh and marks the event as handled.
                mPageId = 0
                netWork(positions, mPageId)
                refreshlayout_me_about.setLoadmoreFinished(false)
                event.value = "2"
            }
            if ("exit1" == event.keys) {
                if ("1" == event.value ) {
                    // Switches the list to the stored id and builds a fresh adapter over the same
                    // list before reloading from the start.
                    netWorkId = SPUtils.getInstance().getString("user_id")
                    user_ids = netWorkId
                    adapter = MeDetailAdapter(
                        list,
                        positions,
                        mActivity,
                        netWorkId
                    )
                    rv_me_about1.adapter = adapter
                    netWork(positions, 0)
                }
            }
            // Posted by MeFragment1 as its app bar expands ("1") or scrolls away.
            if("SmartRefreshLayout" == event.keys){
                // Any value other than "1" turns pull-to-refresh off again.
                if("1" == event.value){
                    refreshlayout_me_about.setEnableRefresh(true)
                }else{
                    refreshlayout_me_about.setEnableRefresh(false)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart also delivers the current sticky EventData at once.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // After this call no events reach the fragment while it is stopped.
        EventBus.getDefault().unregister(this)
    }
}
