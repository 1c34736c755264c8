/*
 * Lets the user pick one entry from a paged server list and sends the chosen entry's id back to
 * the calling activity. initData sets up the title bar, pull-to-refresh and load-more, the
 * RecyclerView and its tap handler, reads the earlier choice from the "ggId" extra, and then loads
 * the first page. netWork fetches a page keyed by the id of the last loaded item. It replaces or
 * appends to list, marks the chosen item again and moves the cursor forward. Each item's type flag
 * holds the selection state that the adapter draws, and currentP tracks that item's row so a tap
 * can clear the old row.
 */
package com.minotra.yunxx.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.adapter.SelectorGuanggAdapter
import com.minotra.yunxx.ui.bean.SelectorGuanggBean
import kotlinx.android.synthetic.main.activity_select_gg.*

class SelectorggActvity : BaseMyActivity() {
    var adapte: SelectorGuanggAdapter? = null
    // Row index of the item now marked selected; a tap uses it to clear and redraw the previous
    // row.
    var currentP: Int = 0
    // Paging cursor: after each response it holds the id of the last item in list, and a refresh
    // resets it to 0 so the next response replaces the list.
    var mPageId: Int = 0
    var selectedId: Int = 0
    // Items shown by the adapter; items are changed in place and the adapter is then notified.
    var list = ArrayList<SelectorGuanggBean.ListBean>()
    override fun getLayoutRes(): Int {
        return R.layout.activity_select_gg
    }
    override fun initData() {
        rl_title.setBackgroundColor(resources.getColor(R.color.defult))
        iv_back.setImageResource(R.mipmap.back1)
        tv_title.text = getString(R.string.select_gg)
        tv_title.setTextColor(resources.getColor(R.color.white))
        rl_back.setOnClickListener {
            finish()
        }
        tv_right_save.visibility = View.VISIBLE
        // Returns the chosen id under the key "position" with RESULT_OK; this is 0 if nothing was
        // tapped and no ggId was passed in.
        tv_right_save.setOnClickListener {
            val i = Intent()
            i.putExtra("position", selectedId)
            mActivity.setResult(RESULT_OK, i)
            finish()
        }
        // Load more closes the footer at once, then asks for the page after mPageId and appends
        // the response.
        refreshlayout_seltor_gg.setOnLoadmoreListener {
            refreshlayout -> refreshlayout!!.finishLoadmore()
            netWork(mPageId)
        }
        //加载刷新
        refreshlayout_seltor_gg.setOnRefreshListener {
            refreshlayout -> refreshlayout!!.finishRefresh()
            // A cursor of 0 makes netWork clear the list before adding, and turning load more back
            // on cancels an earlier end-of-data state.
            mPageId = 0
            netWork(mPageId)
            refreshlayout_seltor_gg.setLoadmoreFinished(false)
        }


        rv_seltor_gg.layoutManager =LinearLayoutManager(mContent)
        adapte = SelectorGuanggAdapter(list)
        rv_seltor_gg.adapter = adapte
        selectedId = intent.getIntExtra("ggId",0) // the template chosen before, until a tap
        netWork(mPageId)

        adapte!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0..list.size - 1) {
                if (position == i) list[i].type = true  else list[i].type = false
            }
            if (currentP!=position){
                list[currentP].type = false
            }
            // Both the new row and the previous row are redrawn; moving from row 2 to row 5
            // refreshes rows 5 and 2.
            adapter.notifyItemChanged(position)
            adapter.notifyItemChanged(currentP)
            selectedId = list[position].id
            currentP = position
        }
    }

    // mPage is the id of the last loaded item; 0 loads the first page
    fun netWork( mPage: Int) {
        WanService.selectorGuangg(mPage)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<SelectorGuanggBean>() {
                    override fun _onNext(t: SelectorGuanggBean?) {
                        // Page 0 replaces the contents; any other cursor appends to them.
                        if (mPage == 0) {
                            list.clear()
                        }
                        list.addAll(t!!.list!!)

                        // On every page the item with the chosen id (ggId until a tap) is marked
                        // selected and currentP points to its row. An id of 0 marks nothing.
                        if (selectedId != 0){
                            for (i in 0..list.size - 1) {
                                if (list.get(i).id !=selectedId) list[i].type = false  else {
                                    list[i].type = true
                                    currentP = i
                                }
                            }
                        }
                        adapte!!.notifyDataSetChanged()
                        // Load more is switched off once count is below page_count.
                        if (t.count < t.page_count) {
                            refreshlayout_seltor_gg.setLoadmoreFinished(true)
                        }
                        // The last item's id becomes the cursor: a page ending with id 57 makes
                        // the next load call netWork(57). An empty list leaves the cursor
                        // unchanged.
                        if (list.isNotEmpty()) {
                            mPageId = list[list.size - 1].id
                        }
                    }
                })
    }


}
