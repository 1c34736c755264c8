/*
 * Lists the users on the blacklist in a paged list with pull-to-refresh and load-more, opens a
 * user's profile on tap, and removes a user from the blacklist on a child-view click. `lastid`
 * works as a cursor: 0 asks for the first page and makes netWork replace the list, and after each
 * page it becomes the id of the last item held. The adapter wraps the same `list`, so changes to
 * it followed by notifyDataSetChanged redraw the rows. Removing a user sends status 0 to the
 * server and then reloads from cursor 0.
 */
package com.minotra.yunxx.ui.me.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.me.adapter.MeNoUserAdapter
import com.minotra.yunxx.ui.me.bean.NoUserBean
import kotlinx.android.synthetic.main.activity_me_no_user.*

/**
 * 黑名单
 */
class MeNoUserActivity : BaseMyActivity() {
    // Paging cursor: 0 means start over; otherwise it is the id of the last loaded item.
    var lastid = 0
    // The adapter is built on this list, so a position in the adapter indexes straight into it.
    var list = ArrayList<NoUserBean.ListBean>()
    var adapter: MeNoUserAdapter? = null


    override fun initData() {
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        tv_title.setText("黑名单")
        rv_me_about.setLayoutManager(LinearLayoutManager(mContent))
        adapter = MeNoUserAdapter(list)
        rv_me_about.setAdapter(adapter)
        netWork(lastid)
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val bundle = Bundle()
                bundle.putInt("id", (list.get(position).user_id))
                startAct(OtherUserActivity::class.java, bundle)
            }

        })
        refreshlayout_me_about.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The load-more indicator is stopped before the request starts, and the next page
                // is requested from the current lastid.
                refreshlayout!!.finishLoadmore()
                netWork(lastid)
            }
        })
        refreshlayout_me_about.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout!!.finishRefresh()
                // Resetting the cursor makes netWork clear the list, and load-more is enabled
                // again because it may have been switched off at the end of the previous pass.
                lastid = 0
                netWork(lastid)
                refreshlayout_me_about.setLoadmoreFinished(false)
            }

        })
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The row is removed from the screen at once; when the server confirms, userCommit
                // reloads the whole list from cursor 0.
                userCommit(list.get(position).user_id, 0)
                adapter.remove(position)
            }

        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_me_no_user
    }

    fun netWork(cursor: Int) {
        WanService.noUserList(cursor).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<NoUserBean>() {
                    override fun _onNext(t: NoUserBean?) {
                        // The first-page check reads the field, not the cursor argument; every
                        // caller passes lastid, so the two agree.
                        if (lastid == 0) {
                            list.clear()
                            if (t!!.list!!.size == 0) {
                                rl_about_me.setVisibility(View.VISIBLE)
                                refreshlayout_me_about.setVisibility(View.GONE)
                                tv_no_data.setText("加入黑名单将无法浏览你的专栏")
                            } else {
                                rl_about_me.setVisibility(View.GONE)
                                refreshlayout_me_about.setVisibility(View.VISIBLE)
                            }

                        }
                        // Load-more is switched off when count is below page_count; the two values
                        // come straight from the response.
                        if (t!!.count < t.page_count) {
                            refreshlayout_me_about.setLoadmoreFinished(true)
                        }
                        list.addAll(t.list!!)
                        if (list.size > 0) {
                            // For example, if the held items end with ids 15, 12, 9, lastid
                            // becomes 9 and the next load-more asks for cursor 9.
                            lastid = list.get((list.size - 1)).id
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }

    private fun userCommit(ids: Int, status: Int) {
        // The id goes to the server as a string together with the status value; this screen always
        // passes 0.
        WanService.noUser(ids.toString(), status).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {
                    override fun _onNext(t: String?) {
                        AToast.show("解除黑名单成功")
                        lastid=0
                        netWork(lastid)
                    }

                })
    }
}
