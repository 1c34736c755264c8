/*
 * Shows search results in one list: articles when the argument "position" is 0, and users
 * otherwise. Results are loaded page by page from WanService. The search text arrives as a sticky
 * EventBus event keyed "soso", which resets paging and reloads the first page; pull-to-refresh
 * does the same, and initData does it with an empty title. Both loaders share the cursor fields:
 * an id of 0 clears the list and toggles the empty view, and each response stores its last item's
 * id so that load-more continues from there. Articles the user dismisses are kept in hidden and
 * filtered out of every later article page.
 */
package com.minotra.yunxx.ui.home.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.adapter.AboutAdapter
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.bean.SosoUserBean
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.home.adapter.UserSosoAdapter
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.ui.me.activity.OtherUserActivity

import kotlinx.android.synthetic.main.fg_soso.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SosoFragment : BaseMyFragment() {
    /**
     * Cursor for the next request. A value of 0 asks for a first page; otherwise it holds the id
     * of the last item received, e.g. 57 after a page whose last item has id 57.
     */
    var mPageId=0
    /**
     * Page number from the last article response, sent back as the third argument of aboutSoso;
     * the user search does not use it.
     */
    var mPage=0
    /**
     * Selects the list this fragment shows: 0 for articles, any other value for users. The item
     * listeners' own position parameter shadows this field inside those lambdas.
     */
    var position:Int=0
    var articleAdapter: AboutAdapter? = null
    var userAdapter: UserSosoAdapter? = null
    var articleList = ArrayList<HomeAboutBeans.ListBean>()
    var userList = ArrayList<SosoUserBean.ListBean>()
    /**
     * Articles dismissed through the dialog. This list is never cleared, so they stay out of
     * results across refreshes and new searches for the life of this fragment.
     */
    var hidden = ArrayList<HomeAboutBeans.ListBean>()
    /**
     * Search text, empty until a "soso" event sets it.
     */
    var title: String = ""

    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_soso
    }

    override fun initData() {
        articleList = arrayListOf()
        userList = arrayListOf()
        // Throws if the fragment was created without arguments; a missing key reads as 0, which
        // selects the article list.
        position=arguments!!.getInt("position")
        rv_soso.layoutManager = LinearLayoutManager(mContext)
        // Both adapters are built over the fragment's own lists, so the loaders only fill those
        // lists and call notifyDataSetChanged.
        articleAdapter = AboutAdapter(articleList)
        userAdapter = UserSosoAdapter(userList, true)
        if (position==0){
            rv_soso.adapter = articleAdapter
            netWorkDetail(mPageId, title,mPage)
        }else{
            rv_soso.adapter = userAdapter
            netWorkSosoUser(title,mPageId)
        }
        articleAdapter!!.setOnItemClickListener { _, _, position ->
            if (articleList[position].is_ad==1){
                val bundle = Bundle()
                bundle.putString("url", articleList[position].link)
                bundle.putString("title", articleList[position].title)
                bundle.putBoolean("link", true)
                startAct(MeHelpActivity::class.java, bundle)
            }else{
                val bundle = Bundle()
                bundle.putInt("id", articleList[position].id)
                startAct(HomeDetailActivity::class.java, bundle)
            }
        }

        articleAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view == adapter.getViewByPosition(rv_soso, position, R.id.tv_about_content)) {
                val bundle = Bundle()
                bundle.putInt("id", articleList[position].id)
                startAct(HomeDetailActivity::class.java, bundle)
            } else {
                val view = View.inflate(mContext, R.layout.dialog_enter, null)
                val enterDialog = DialogUtils.defultCenter(mActivity, view)
                val tv_is_vip_title = view.findViewById<TextView>(R.id.tv_is_vip_title)
                tv_is_vip_title.text = "不观看这一篇文章?"
                val tv_escs = view.findViewById<TextView>(R.id.tv_escs)
                tv_escs.setOnClickListener {
                    enterDialog.dismiss()
                }
                val tv_open_vip = view.findViewById<TextView>(R.id.tv_open_vip)
                tv_open_vip.setOnClickListener {
                    enterDialog.dismiss()
                    // Hide the article: remember it apart from the adapter's own list and drop it
                    hidden.add(articleList[position])
                    adapter.remove(position)
                }
            }
        }
        userAdapter!!.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putInt("id", userList[position].user_id)
            startAct(OtherUserActivity::class.java, bundle)
        }
        // The loading indicator is finished at once, before the request runs; the current cursor
        // continues from the last item loaded.
        refreshlayout_soso.setOnLoadmoreListener {
            it!!.finishLoadmore()
            if (position==0){
                netWorkDetail(mPageId, title,mPage)
            }else{
                netWorkSosoUser(title,mPageId)
            }
        }
        refreshlayout_soso.setOnRefreshListener {
            it!!.finishRefresh()
            mPageId = 0
            mPage=0
            if (position==0){
                netWorkDetail(mPageId, title,mPage)
            }else{
                netWorkSosoUser(title,mPageId)
            }
            // Re-enables load-more, which a short response may have switched off.
            refreshlayout_soso.setLoadmoreFinished(false)
        }
    }

    /**
     * 相关文章
     */
    fun netWorkDetail(id: Int, title: String,mpageId:Int) {
        WanService.aboutSoso(id, title,mpageId)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<HomeAboutBeans>() {
                override fun _onNext(t: HomeAboutBeans?) {
                    // Only a first-page response replaces the list and chooses between the empty
                    // view and the list; later pages append.
                    if (id==0){
                        articleList.clear()
                        if (t!!.list.size<=0){
                            rl_about_none.visibility=View.VISIBLE
                            refreshlayout_soso.visibility=View.GONE
                        }else{
                            rl_about_none.visibility=View.GONE
                            refreshlayout_soso.visibility=View.VISIBLE
                        }
                    }
                    // When the response's count is below its page_count, load-more is switched off
                    // until the next refresh.
                    if (t!!.count<t.page_count){
                        refreshlayout_soso.setLoadmoreFinished(true)
                    }
                    // Articles the user has hidden stay out of later pages
                    articleList.addAll(t.list.filter { item -> hidden.none { it.id == item.id } })
                    // The cursor is taken from the unfiltered page, so a hidden last item still
                    // moves paging forward.
                    if (t.list.size>0){
                        mPageId=t.list[t.list.size-1].id
                    }
                    mPage=t.page
                    articleAdapter!!.notifyDataSetChanged()
                }
            })
    }

    /**
     * Registering delivers the latest sticky event again, so each start reruns the last search
     * from its first page.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Events with other keys are ignored; a "soso" event stores the new text and reloads the
     * current list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            if ("soso" == event.keys) {
                title = event.value
                mPageId=0
                mPage=0
                if (position==0){
                    netWorkDetail(mPageId, title,mPage)
                }else{
                    netWorkSosoUser(title,mPageId)
                }
            }
        }
    }
    fun netWorkSosoUser(user_name:String,id:Int) {
        // Unlike the article search, no page number is sent and no hidden filter applies; the
        // cursor alone drives paging.
        WanService.userSoso(user_name,"1",id)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<SosoUserBean>() {
                override fun _onNext(t: SosoUserBean?) {
                    if (id==0){
                        userList.clear()
                        if (t!!.list.size<=0){
                            rl_about_none.visibility=View.VISIBLE
                            refreshlayout_soso.visibility=View.GONE
                        }else{
                            rl_about_none.visibility=View.GONE
                            refreshlayout_soso.visibility=View.VISIBLE
                        }
                    }
                    if (t!!.count<t.page_count){
                        refreshlayout_soso.setLoadmoreFinished(true)
                    }
                    userList.addAll(t.list)
                    if (t.list.size>0){
                        // Same cursor rule as for articles: the last user's id becomes the id of
                        // the next request.
                        mPageId=t.list[t.list.size-1].id
                    }
                    userAdapter!!.notifyDataSetChanged()
                }
            })
    }
}
