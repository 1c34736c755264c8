/*
 * Shows a searchable, paged list of articles, either from the user's collection or from the
 * category whose id arrives in the intent, with the "collect" extra choosing which. Enter,
 * clearing the field, pull-to-refresh and load-more all reset or reuse the cursor mPageIds and
 * then call netWork or netWorkCollect. Each answer lands in the shared list that the adapter draws
 * from, and the next cursor is the id of the last item shown. A cursor of 0 asks for a fresh first
 * page: the list is cleared and the empty-state view is toggled.
 */
package com.minotra.yunxx.ui.home.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.adapter.MeDetailAdapter
import com.minotra.yunxx.ui.me.bean.MeInfoArticleBean
import kotlinx.android.synthetic.main.activity_home_soso1.*

class HomeSosoActivity1 : BaseMyActivity() {

    // Built in initData before any request goes out, since both response handlers dereference it
    // with !!.
    var adapter: MeDetailAdapter? = null
    // The int extra "id" turned into a string, so a missing extra gives "0".
    var netWorkId = ""
    var isCollect = false
    var title = ""
    // Paging cursor: 0 means a fresh search, otherwise it holds the id of the last item loaded,
    // e.g. 57 after a page ending with item 57.
    var mPageIds: Int = 0
    // Starts at 0 and is not changed in this class, and is passed to both the adapter and the
    // search request.
    var positions = 0
    // The same instance is given to the adapter, so changing it and then calling
    // notifyDataSetChanged refreshes the rows, and click handlers index into it by position.
    var list: ArrayList<MeInfoArticleBean.ListBean> = ArrayList()

    override fun getLayoutRes() = R.layout.activity_home_soso1

    override fun initData() {
        rv_soso.layoutManager = LinearLayoutManager(mContent)
        netWorkId = intent.getIntExtra("id", 0).toString()
        // Created before the first request so the asynchronous response always finds an adapter to
        // notify.
        adapter = MeDetailAdapter(list, positions, mActivity, netWorkId)
        isCollect = intent.getBooleanExtra("collect", false)  //判断我的收藏搜索
        if (isCollect) {
            netWorkCollect(mPageIds, title)
        } else {
            netWork(netWorkId, mPageIds, title)
        }
        rv_soso.adapter = adapter

        tv_esc.setOnClickListener {
            finish()
        }

        // Returns false in every branch, so the EditText still gets each key itself.
        et_soso.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {    //执行搜索
                // Enter sends both a down and an up event, so the search runs only once, on the
                // down event.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    //隐藏软键
                    val imm = mContent.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val view = mActivity.currentFocus
                    imm.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // A new query always starts from the first page.
                    mPageIds = 0
                    title = et_soso.text.toString()
                    if (isCollect) {
                        netWorkCollect(mPageIds, title)
                    } else {
                        netWork(netWorkId, mPageIds, title)
                    }
                }
            }
            // This listener runs before the field applies the key, so the text read here is what
            // it held before this press, and the empty-query reload runs only when that is empty.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                mPageIds = 0
                title = et_soso.text.toString()
                if ("" == title) {
                    if (isCollect) {
                        netWorkCollect(mPageIds, title)
                    } else {
                        netWork(netWorkId, mPageIds, title)
                    }
                }
            }
            false
        }

        del_et_soso.setOnClickListener {
            // setText also fires the TextWatcher below, which hides this clear button.
            et_soso.setText("")
            mPageIds = 0
            title = et_soso.text.toString()
            if (isCollect) {
                netWorkCollect(mPageIds, title)
            } else {
                netWork(netWorkId, mPageIds, title)
            }
        }

        refreshlayout_soso.setOnLoadmoreListener {
            // The indicator is stopped at once rather than when the request returns, and the
            // cursor is left unchanged so the next page follows the last loaded id.
            it.finishLoadmore()
            if (isCollect) {
                netWorkCollect(mPageIds, title)
            } else {
                netWork(netWorkId, mPageIds, title)
            }
        }

        refreshlayout_soso.setOnRefreshListener {
            it.finishRefresh()
            mPageIds = 0
            if (isCollect) {
                netWorkCollect(mPageIds, title)
            } else {
                netWork(netWorkId, mPageIds, title)
            }
            // Re-enables load-more, which a previous response may have turned off.
            refreshlayout_soso.setLoadmoreFinished(false)
        }

        //监听输入框实现输入内容后，右侧有一个全部删除的×
        et_soso.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The × shows only while the field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    del_et_soso.visibility = View.VISIBLE
                } else {
                    del_et_soso.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Both a row click and a child-view click open the detail screen with the clicked item's
        // id.
        adapter!!.setOnItemClickListener { _, view, position ->
            val bundle = Bundle()
            bundle.putInt("id", list[position].id)
            startAct(HomeDetailActivity::class.java, bundle)
        }

        adapter!!.setOnItemChildClickListener {
            _, view, position ->
            val bundle = Bundle()
            bundle.putInt("id", list[position].id)
            startAct(HomeDetailActivity::class.java, bundle)
        }
    }

    // Requests through the io_main scheduler helper and the result helper, then merges the answer
    // into list. The mPageId argument, not the field, decides whether this is a fresh page.
    fun netWork(id: String, mPageId: Int, title: String) {
        WanService.sosoMeInfoArticle(id, positions, mPageId, title)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeInfoArticleBean>() {
                    override fun _onNext(t: MeInfoArticleBean?) {
                        // First page: drop old rows and show the empty view instead of the list
                        // when nothing came back.
                        if (mPageId == 0) {
                            list.clear()
                            if (t?.list!!.size > 0) {
                                rl_about_none.visibility = View.GONE
                                refreshlayout_soso.visibility = View.VISIBLE
                            } else {
                                rl_about_none.visibility = View.VISIBLE
                                refreshlayout_soso.visibility = View.GONE
                            }
                        }
                        // When count is below page_count, load-more is switched off until the next
                        // refresh.
                        if (t!!.count < t.page_count) {
                            refreshlayout_soso.setLoadmoreFinished(true)
                        }
                        if (t.list!!.isNotEmpty()) {
                            // The cursor comes from this response only, so an empty page keeps the
                            // previous cursor.
                            mPageIds = t.list!![t.list!!.size - 1].id  //最后一条数据的id
                        }
                        list.addAll(t.list!!)
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }

    // Same flow as netWork for the collection search, except that it sends no category id and
    // takes the cursor from the whole list.
    fun netWorkCollect(mPageId: Int, title: String) {
        WanService.meSosoCollect(mPageId, title)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeInfoArticleBean>() {
                    override fun _onNext(t: MeInfoArticleBean?) {
                        // The cursor this request was sent with decides: an earlier answer may have
                        // moved the mPageIds field already.
                        if (mPageId == 0) {
                            list.clear()
                            if (t?.list!!.size > 0) {
                                rl_about_none.visibility = View.GONE
                                refreshlayout_soso.visibility = View.VISIBLE
                            } else {
                                rl_about_none.visibility = View.VISIBLE
                                refreshlayout_soso.visibility = View.GONE
                            }
                        }
                        if (t!!.count < t.page_count) {
                            refreshlayout_soso.setLoadmoreFinished(true)
                        }
                        // Rows are appended first and the cursor is then read from the full list,
                        // so an empty page leaves it at the last row already shown, or at 0 if
                        // nothing is shown.
                        list.addAll(t.list!!)
                        if (list.isNotEmpty()) {
                            mPageIds = list[list.size - 1].id  //最后一条数据的id
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }
}
