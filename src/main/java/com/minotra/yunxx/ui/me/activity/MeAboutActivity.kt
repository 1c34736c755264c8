/*
 * Lists either the followers (type 1) or the followed users (any other type) of the user named by
 * the intent's user_id, with cursor paging and pull-to-refresh. netWork fetches the page after the
 * cursor lastid and either replaces or extends the shared list behind MeAboutAdapter. It then
 * moves lastid to the last item's id. Tapping a row opens OtherUserActivity. Tapping a child view
 * flips that row's follow flag locally and sends the change through userCommit, which posts a
 * sticky EventBus event.
 */
package com.minotra.yunxx.ui.me.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.me.adapter.MeAboutAdapter
import com.minotra.yunxx.ui.me.bean.MeAboutBean
import com.minotra.yunxx.ui.bean.EventData

import kotlinx.android.synthetic.main.activity_me_about.*

import org.greenrobot.eventbus.EventBus

/**
 * 我的粉丝关注
 */
class MeAboutActivity : BaseMyActivity() {
    /**
     * This list is handed to the adapter by reference, so netWork changes it in place and must
     * notify the adapter after each change.
     */
    var list =ArrayList<MeAboutBean.ListBean>()
    var adapter:MeAboutAdapter?=null
    var user_id=""
    var isUserid=false//是否是他人的
    /**
     * Paging cursor holding the id of the last loaded item; 0 asks for the first page, and refresh
     * sets it back to 0.
     */
    var lastid=0
    var type=0//1:粉丝 其他:关注

    override fun initData() {
        rl_right_base1.visibility=View.GONE
        rl_back1.setOnClickListener { finish() }
        // A missing extra falls back to 1, so the screen shows followers by default.
        type=intent.getIntExtra("type",1)
        isUserid=intent.getBooleanExtra("isUserid",false)
        if(type==1){//粉丝
            if(isUserid){
                tv_title1.text="TA的粉丝"
            }else{
                tv_title1.text="我的粉丝"
            }
        }else{//关注
            if(isUserid){
                tv_title1.text="TA的关注"
            }else{
                tv_title1.text="我的关注"
            }
        }

        user_id=intent.getStringExtra("user_id")
        rv_me_about.layoutManager = LinearLayoutManager(mContent)
        adapter = MeAboutAdapter(list, false)
        rv_me_about.adapter = adapter
        // The first load uses cursor 0, so its response clears the list and chooses between the
        // empty view and the list.
        netWork(lastid)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            var bundle =  Bundle()
            bundle.putInt("id",list[position].user_id)//用户id
            startAct(OtherUserActivity::class.java, bundle)
        }

        // Load-more passes the current lastid, so the next page starts after the last item already
        // shown.
        refreshlayout_me_about.setOnLoadmoreListener { refreshlayout ->
            refreshlayout.finishLoadmore()
            netWork(lastid)
        }
        //刷新
        refreshlayout_me_about.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh()
            lastid=0
            netWork(lastid)
            // Turns load-more back on, undoing the end-of-data flag that netWork may have set.
            refreshlayout_me_about.setLoadmoreFinished(false)
        }

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            if(list[position].is_attention>0){
                userCommit(list[position].user_id,2)//取消关注
                list[position].is_attention=0
                adapter.notifyItemChanged(position)
            }else{
                userCommit(list[position].user_id,1)//关注
                list[position].is_attention=1
                adapter.notifyItemChanged(position)
            }
        }

    }

    override fun getLayoutRes() =R.layout.activity_me_about

    /**
     * 获取列表
     * @param cursor
     */
    fun netWork(cursor:Int){
        WanService.aboutMe(user_id,type,cursor)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object :RxObserver<MeAboutBean>(){
                override fun _onNext(t: MeAboutBean?) {
                    // Only the first page (the cursor this request was sent with) decides between
                    // the empty view and the list. Later pages just append.
                    if(cursor==0){
                        list.clear()
                        if(t!!.list!!.size==0){
                            rl_about_me.visibility=View.VISIBLE
                            refreshlayout_me_about.visibility=View.GONE
                        }else{
                            rl_about_me.visibility=View.GONE
                            refreshlayout_me_about.visibility=View.VISIBLE
                        }
                    }
                    // Example: with count 7 and page_count 10 this check is true, and further
                    // load-more is switched off.
                    if(t!!.count<t.page_count){
                        refreshlayout_me_about.setLoadmoreFinished(true)
                    }
                    list.addAll(t.list!!)
                    if(list.size>0){
                        // The cursor is the last item's id field, not its position. Items with ids
                        // 42, 40 and 37 give lastid 37.
                        lastid=list[list.size-1].id
                    }
                    adapter!!.notifyDataSetChanged()
                }

            })
    }

    /**
     * @param status 1：关注   2：取消关注
     */
    private fun userCommit(ids:Int,status:Int){
        // The first argument is always 4 here, and only the follow status varies.
        WanService.userCommit(4,ids,status)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<String>(){
                override fun _onNext(t: String?) {
                    var eventData=EventData()
                    eventData.keys="about"
                    eventData.value="1"
                    // Because the event is posted sticky, subscribers that register after this
                    // point still receive the latest one.
                    EventBus.getDefault().postSticky(eventData)
                }
            })
    }
}
