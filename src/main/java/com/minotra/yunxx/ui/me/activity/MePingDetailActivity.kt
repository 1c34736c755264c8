/*
 * Shows the comment thread of one article, taking the article id and a reply-target user id from
 * the launching intent, and lets the user page through comments, like them, open a single
 * comment's thread and post a new one. Comments are fetched page by page into one shared list that
 * backs an expandable list adapter, and lastId is the cursor between pages. Likes are flipped
 * locally and sent in the background. Each thread screen opened from a comment returns its like
 * state here through request code 100, and that state is written back into the matching list
 * entry.
 */
package com.minotra.yunxx.ui.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.home.activity.HomePingDetailActivity
import com.minotra.yunxx.ui.home.adapter.CommentExpandAdapter
import com.minotra.yunxx.ui.home.bean.HomePlBean
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.adapter.MePingDetailAdapter
import com.minotra.yunxx.view.CommentExpandableListView

import kotlinx.android.synthetic.main.activity_me_ping_detail.*

import java.util.Timer
import java.util.TimerTask

class MePingDetailActivity : BaseMyActivity() {
    private var commentExpandAdapter: CommentExpandAdapter? = null
    /**
     * This same instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list would cut it off from the view.
     */
    var list = ArrayList<HomePlBean.ListBean>()
    var adapter: MePingDetailAdapter? = null
    /**
     * Paging cursor: 0 asks for the first page, and otherwise it holds the id of the last comment
     * received.
     */
    var lastId: Int = 0
    /**
     * Article id from the "id" extra, 0 if absent; used for loading and for posting.
     */
    var ids: Int = 0
    var dialog: AlertDialog? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_me_ping_detail
    }
    /**
     * Reply target passed to sendMsg when the bottom bar is tapped.
     */
    var  user_id = 0
    override fun initData() {
        setShow(true)
        findViewById<View>(R.id.rl_title_me).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_title).text = "评论详情页"
        ids = intent.getIntExtra("id", 0)
        user_id = intent.getIntExtra("user_id", 0)
        // Must run before the first load, because the response handler dereferences
        // commentExpandAdapter with !!.
        initExpandableListView()
        netWorkDetailPing(ids, 0, lastId)
        refreshlayout_ping_detail_me.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                netWorkDetailPing(ids, 0, lastId)
                // Called right after the request starts, so the footer closes before the page
                // arrives.
                refreshlayout!!.finishLoadmore()
            }
        })
        refreshlayout_ping_detail_me.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout!!.finishRefresh()
                lastId = 0
                netWorkDetailPing(ids, 0, lastId)
                // Re-enables load-more, which the response handler may have switched off.
                refreshlayout_ping_detail_me.setLoadmoreFinished(false)
            }
        })
        rl_p_detail_bottom_me.setOnClickListener {
            sendMsg(user_id)
        }
        rl_title_me.setOnClickListener {
            finish()
        }


    }

    /**
     * Called only from initData while list is still empty, so this expand loop does nothing; the
     * groups are expanded again after each response.
     */
    private fun initExpandableListView() {
        rv_detail_ping_me.setGroupIndicator(null)
        commentExpandAdapter = CommentExpandAdapter(mActivity, list)
        rv_detail_ping_me.setAdapter(commentExpandAdapter)
        for (i in list.indices) {
            rv_detail_ping_me.expandGroup(i)
        }
        //点击头像事件
        commentExpandAdapter!!.setOnClickItemListen(object : CommentExpandAdapter.OnClickItemListen {
            // p is a group position and indexes straight into list.
            override fun setOnclickListen(p: Int) {
                val bundle = Bundle()
                bundle.putInt("id", list[p].user_id)
                startAct(OtherUserActivity::class.java, bundle)
            }
        })
        // This listener and the two below build the same bundle and use request code 100;
        // "position" is what lets onActivityResult find the entry again.
        commentExpandAdapter!!.setOnClickItemListen1(object : CommentExpandAdapter.OnClickItemListen1 {
            override fun setOnclickListen1(p: Int) {
                val bundle = Bundle()
                bundle.putString("title", list[p].full_name)
                bundle.putString("head", list[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", list[p].content)
                bundle.putString("time", list[p].date)
                bundle.putInt("like_num", list[p].like_count)
                bundle.putInt("user_id", list[p].user_id)
                bundle.putInt("article_id", list[p].article_id)
                bundle.putInt("is_like", list[p].is_like)
                bundle.putInt("commend_id", list[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })
        commentExpandAdapter!!.setOnClickItemGoodListen(object : CommentExpandAdapter.OnClickItemGoodListen {
            override fun setOnclickGoodListen(p: Int) {
                // Example: is_like 0 and like_count 4 sends userCommit(id, 1) and shows 1 and 5; a
                // second tap sends 2 and shows 0 and 4. The success handler of userCommit ignores
                // the reply, so this local change is never checked against the server.
                var islike = list[p].is_like
                var like_count = list[p].like_count
                // Signed out, the login screen opens and the like stays as it was.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    startAct(LoginActivity::class.java)
                } else if (islike == 0) {
                    //点赞
                    userCommit(list[p].id, 1)
                    list[p].is_like = 1
                    list[p].like_count = like_count+1
                    commentExpandAdapter!!.notifyDataSetChanged()

                } else {
                    userCommit(list[p].id, 2)
                    list[p].is_like = 0
                    list[p].like_count = like_count-1
                    commentExpandAdapter!!.notifyDataSetChanged()
                }
            }
        })
        commentExpandAdapter!!.setOnClickMyItemListen(object : CommentExpandAdapter.OnClickMyItemListen {
            override fun setOnclickListen(p: Int, view: View?, commentDetailBean: HomePlBean.ListBean?,
                                          lists: List<HomePlBean.ListBean.ChildInfoBean>?) {
                val bundle = Bundle()
                bundle.putString("title", list[p].full_name)
                bundle.putString("head", list[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", list[p].content)
                bundle.putString("time", list[p].date)
                bundle.putInt("like_num", list[p].like_count)
                bundle.putInt("user_id", list[p].user_id)
                bundle.putInt("article_id", list[p].article_id)
                bundle.putInt("is_like", list[p].is_like)
                bundle.putInt("commend_id", list[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })
        commentExpandAdapter!!.setOnClickItemListen2(object : CommentExpandAdapter.OnClickItemListen2 {
            override fun setOnclickListen2(p: Int) {
                val bundle = Bundle()
                bundle.putString("title", list[p].full_name)
                bundle.putString("head", list[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", list[p].content)
                bundle.putString("time", list[p].date)
                bundle.putInt("like_num", list[p].like_count)
                bundle.putInt("user_id", list[p].user_id)
                bundle.putInt("article_id", list[p].article_id)
                bundle.putInt("is_like", list[p].is_like)
                bundle.putInt("commend_id", list[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })

    }

    /**
     * article_id selects the article, commend_id is always 0 from this screen, and id is the
     * cursor. When id is 0 the list is cleared first, and the empty view is shown or hidden
     * depending on whether the page is empty.
     */
    fun netWorkDetailPing(article_id: Int, commend_id: Int, id: Int) {
        WanService.articleDetailPing(article_id, commend_id, id)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<HomePlBean>() {
                    override fun _onNext(t: HomePlBean?) {
                        if (id == 0) {
                            list.clear()
                            if (t!!.list.size == 0) {
                                rl_me_ping_none.visibility = View.VISIBLE
                                refreshlayout_ping_detail_me.visibility = View.GONE
                            } else {
                                rl_me_ping_none.visibility = View.GONE
                                refreshlayout_ping_detail_me.visibility = View.VISIBLE
                            }
                        }
                        list.addAll(t!!.list)
                        // Example: a page holding comments 57, 54 and 50 leaves lastId at 50 for
                        // the next load. An empty page leaves the cursor unchanged.
                        if (t.list.size > 0) lastId = t.list[t.list.size - 1].id
                        // Expands every group, including those already open, so replies stay
                        // visible after each load.
                        for (i in list.indices) {
                            rv_detail_ping_me.expandGroup(i)
                        }
                        // When count is below page_count, load-more is turned off until the next
                        // pull-to-refresh.
                        if (t.count < t.page_count) {
                            refreshlayout_ping_detail_me.setLoadmoreFinished(true)
                        }
                        commentExpandAdapter!!.notifyDataSetChanged()
                    }

                })
    }

    //点赞
    private fun userCommit(commentId: Int, ispraise: Int) {
        var token = SPUtils.getInstance().getString("token")
        if (TextUtils.isEmpty(token)) {
            startAct(LoginActivity::class.java)
        }else{
            // The server reply is discarded; nothing else reads the result.
            WanService.userCommit(5, commentId, ispraise)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<String>() {
                        override fun _onNext(t: String?) {
                        }
                    })
        }

    }

    //评论
    private fun sendMsg(toUserId:Int) {
        val view = View.inflate(mContent, R.layout.dialog_pl, null)
        dialog = DialogUtils.defult1(mActivity, view)
        // 弹出软键盘，获取焦点
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager = view.findViewById<EditText>(R.id.et_diolog_pl).context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(view.findViewById<View>(R.id.et_diolog_pl), 0)
                timer.cancel() // one task: its thread ends with it
            }
        }, 300)

        // 对话框关闭后隐藏软键盘，保证下一次开启的时候不会直接弹出
        dialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {

            override fun onDismiss(dialog: DialogInterface?) {
                // A new timer on each dismiss hides the keyboard 300 ms later, after the dialog
                // has gone.
                val timer = Timer()
                timer.schedule(object : TimerTask() {

                    override fun run() {
                        hideKeyboard()
                        timer.cancel()
                    }
                }, 300)
            }
        })
        view.findViewById<TextView>(R.id.tv_diolog_pl_commit).setOnClickListener {

            var token = SPUtils.getInstance().getString("token")
            if (TextUtils.isEmpty(token)) {
                startAct(LoginActivity::class.java)
            } else {
                // TextUtils.isEmpty rejects only zero-length text, so a comment made only of
                // spaces still passes.
                if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.et_diolog_pl).text.toString())) {
                    AToast.show("评论内容不能为空")
                } else {
                    WanService.commitlPing(ids, 0, toUserId, view.findViewById<EditText>(R.id.et_diolog_pl).text.toString())
                            .compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(object : RxObserver<String>() {
                                override fun _onNext(t: String?) {
                                    AToast.showSuccess("评论成功")
                                    dialog!!.dismiss()
                                    // The reload runs on the timer's thread with no delay, and the
                                    // timer cancels itself afterwards.
                                    val timer = Timer()
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            // Resetting the cursor makes the response clear and
                                            // rebuild the list, so the new comment appears in a
                                            // fresh first page.
                                            lastId = 0
                                            netWorkDetailPing(ids, 0, lastId)
                                            timer.cancel()
                                        }
                                    }, 0)

                                }

                            })
                }
            }


        }
    }

    // The thread (request 100) returns the comment's like state, as in HomeDetailActivity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A result without "position" gives -1 and changes nothing.
            val position = data!!.getIntExtra("position", -1)
            if (position != -1) {
                // A missing is_like or like_num extra is stored as -1.
                list[position].is_like = data.getIntExtra("is_like", -1)
                list[position].like_count = data.getIntExtra("like_num", -1)
                commentExpandAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Uses the window token of whatever view holds focus; if nothing has focus it does nothing.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager // 隐藏软键盘
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }




}
