/*
 * Shows one comment with its thread of replies: the user can page through replies, like or unlike
 * the comment and each reply, post a reply and open the report screen for either. initData reads
 * the comment from the launching intent, fills the header, wires the adapter and all click
 * handlers, and then asks for the first page. netWorkDetailPing fills the shared list and moves
 * the lastId cursor forward, and the load-more, refresh and post-reply paths reuse that cursor.
 * sendMsg opens a reply dialog whose draft is copied into the bottom bar text, so an unsent draft
 * comes back the next time the dialog opens. The head comment's like flag and count live in fields
 * and go back to the caller on back.
 */
package com.minotra.yunxx.ui.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.home.adapter.PingDetailAdapter
import com.minotra.yunxx.ui.home.bean.PingDetailBean
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.activity.CommitJubActivity
import com.minotra.yunxx.ui.me.activity.OtherUserActivity
import com.minotra.yunxx.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_home_ping_detail.*
import kotlinx.android.synthetic.main.dialog_pl.view.*

import java.util.Timer
import java.util.TimerTask

class HomePingDetailActivity : BaseMyActivity() {

    /**
     * Holds the loaded replies. netWorkDetailPing clears it and appends to it, and then calls
     * notifyDataSetChanged on the adapter built from it. The reply click handlers index into it by
     * adapter position.
     */
    var list = ArrayList<PingDetailBean.ListBean>()
    var adapter: PingDetailAdapter? = null

    var user_id = 0
    var article_id = 0
    var commend_id = 0
    /**
     * Paging cursor: the id of the last reply received. Zero asks for the first page and makes
     * netWorkDetailPing replace the list instead of appending to it.
     */
    var lastId = 0
    var is_like = 0

    var like_num = 0
    /**
     * The row index the caller passed in. It is used only to echo back in the result intent, and
     * defaults to -1 when the caller gave none.
     */
    var position = 0
    override fun getLayoutRes(): Int {
        return R.layout.activity_home_ping_detail
    }

    override fun initData() {
        setShow(true)
        rl_title.setBackgroundColor(resources.getColor(R.color.white))
        tv_title.text = "评论详情页"
        rl_back.setOnClickListener {
            var i = Intent()
            i.putExtra("is_like", is_like)
            i.putExtra("like_num", like_num)
            i.putExtra("position", position)
            // The caller gets the final is_like, like_num and the
            // position it passed in, so it can update its own row.
            mActivity.setResult(Activity.RESULT_OK, i)
            this@HomePingDetailActivity.finish()
        }
        var head = intent.getStringExtra("head")
        var title = intent.getStringExtra("title")
        var content = intent.getStringExtra("content")
        var time = intent.getStringExtra("time")
        like_num = intent.getIntExtra("like_num", 0)
        user_id = intent.getIntExtra("user_id", 0)
        position = intent.getIntExtra("position",-1)
        article_id = intent.getIntExtra("article_id", 0)
        commend_id = intent.getIntExtra("commend_id", 0)
        is_like = intent.getIntExtra("is_like", 0)
        GlideUtils.getImagHead(item_pl_head, head)
        tv_pl_title.text = title
        tv_pl_content.text = content
        tv_pl_time.text = time
        tv_pl_item_good_num.text = like_num.toString()
        if (is_like == 0) {
            iv_pl_item_good.setImageResource(R.mipmap.pl_goods)
        } else {
            iv_pl_item_good.setImageResource(R.mipmap.good_select)
        }
        rv_detail_ping.layoutManager = LinearLayoutManager(mContent)
        adapter = PingDetailAdapter(list, commend_id)
        rv_detail_ping.adapter = adapter
        // First load; lastId is still 0 here, so the list starts from the first page.
        netWorkDetailPing(article_id, commend_id, lastId)
        refreshlayout_ping_detail.setOnLoadmoreListener {
            // The load-more spinner is stopped at once, before the request answers, so it never
            // waits on the network result.
            it.finishLoadmore()
            netWorkDetailPing(article_id, commend_id, lastId)
        }
        tv_pl_huif.setOnClickListener {
            sendMsg(user_id, commend_id, "")
        }
        tv_pl_jub.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("type", 3)
            bundle.putInt("id", commend_id)
            startAct(CommitJubActivity::class.java, bundle)
        }
        refreshlayout_ping_detail.setOnRefreshListener {
            it.finishRefresh()
            // A refresh turns load-more back on, because netWorkDetailPing may have switched it
            // off. It also resets the cursor so the next page replaces the list.
            refreshlayout_ping_detail.setLoadmoreFinished(false)
            lastId = 0
            netWorkDetailPing(article_id, commend_id, lastId)
        }
        // Likes are toggled optimistically: the local flag and count change before the server
        // answers. For example, like_count 3 becomes 4 on a like. Type 5 with status 1 likes, and
        // status 2 unlikes. Signed out, the login screen opens and nothing changes.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view == adapter.getViewByPosition(rv_detail_ping, position, R.id.rl_goods)) {
                // The old flag and count are read before the reply is changed, so the new count is
                // the old value plus or minus one.
                val isLike = list.get(position).is_like
                val like_count = list.get(position).like_count
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    startAct(LoginActivity::class.java)
                } else if (isLike == 0) {
                    userCommit(5, list.get(position).id, 1, "")
                    list.get(position).is_like = 1
                    list.get(position).like_count = like_count + 1
                    adapter.notifyDataSetChanged()
                } else {
                    userCommit(5, list.get(position).id, 2, "")
                    list.get(position).is_like = 0
                    list.get(position).like_count = like_count - 1
                    adapter.notifyDataSetChanged()
                }
            } else if (view == adapter.getViewByPosition(rv_detail_ping, position, R.id.rl_pl)) {
                // Replying to a reply targets that reply's author and id. The author's name is
                // passed along so the dialog hint can show who is being answered.
                sendMsg(list.get(position).user_id, list.get(position).id, list.get(position).full_name!!)
            } else if (view == adapter.getViewByPosition(rv_detail_ping, position, R.id.rl_head)) {
                var bundle = Bundle()
                bundle.putInt("id", list.get(position).user_id)
                startAct(OtherUserActivity::class.java, bundle)
            } else if (view == adapter.getViewByPosition(rv_detail_ping, position, R.id.rl_delete)) {
                // This view opens the report screen with type 3 and the reply's id, the same way
                // tv_pl_jub does for the head comment.
                var bundle = Bundle()
                bundle.putInt("type", 3)
                bundle.putInt("id", list.get(position).id)
                startAct(CommitJubActivity::class.java, bundle)
            }
        }
        // Likes for the head comment change the is_like and like_num fields, which the back
        // handler returns to the caller. Type 5 with status 1 likes the comment and status 2
        // unlikes it, against commend_id.
        rl_good.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                startAct(LoginActivity::class.java)
            } else if (is_like == 0) {
                userCommit(5, commend_id, 1, "")
                iv_pl_item_good.setImageResource(R.mipmap.good_select)
                like_num += 1
                tv_pl_item_good_num.text = like_num.toString()
                is_like = 1
            } else {
                userCommit(5, commend_id, 2, "")
                iv_pl_item_good.setImageResource(R.mipmap.pl_goods)
                like_num -= 1
                tv_pl_item_good_num.text = like_num.toString()
                is_like = 0
            }
        }
        rl_p_detail_bottom.setOnClickListener {
            sendMsg(user_id, commend_id, "")
        }
    }

    /**
     * The id parameter is the paging cursor. Zero asks for the first page, and any other value
     * asks for the replies after the reply with that id.
     */
    fun netWorkDetailPing(article_id: Int, commend_id: Int, id: Int) {
        WanService.detailPing(article_id, commend_id, id)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<PingDetailBean>() {
                    override fun _onNext(t: PingDetailBean) {
                        // A first page with no replies hides the whole replies section; a first
                        // page with replies shows it again.
                        if (id == 0) {
                            list.clear()
                            rl_all_huif.visibility = if (t.list!!.size == 0) View.GONE else View.VISIBLE
                        }
                        // On the first page this runs after the clear, so a refresh replaces the
                        // list instead of adding duplicates.
                        list.addAll(t.list!!)
                        adapter!!.notifyDataSetChanged()
                        if (list.size > 0) {
                            // The cursor comes from the last item of the page just received. For
                            // example, a page with ids 12, 15 and 20 sets lastId to 20, and the
                            // next load-more sends 20.
                            lastId = t.list!!.get(t.list!!.size - 1).id
                        }
                        if (t.count < t.page_count) {
                            // Load-more is switched off when count is less than page_count. Only a
                            // refresh turns it back on.
                            refreshlayout_ping_detail.setLoadmoreFinished(true)
                        }
                    }
                })
    }

    /**
     * Sends a like or similar action as type, id and status, after checking for a token again.
     * Only type 4 shows a success toast, using title as its text. The type 5 callback does nothing
     * more, because callers have already updated the screen.
     */
    private fun userCommit(type: Int, id: Int, status: Int, title: String) {
        var token = SPUtils.getInstance().getString("token")
        if (TextUtils.isEmpty(token)) {
            startAct(LoginActivity::class.java)
        } else {
            WanService.userCommit(type, id, status)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<String>() {
                        override fun _onNext(t: String) {
                            if (type == 4) {
                                AToast.showSuccess(title)
                            } else if (type == 5) {
                            }
                        }
                    })
        }
    }

    /**
     * Opens the reply dialog. user_ids and commend_ids name the author and the comment being
     * answered, and an empty hint keeps the layout's default hint.
     */
    private fun sendMsg(user_ids: Int, commend_ids: Int, hint: String) {
        var view = View.inflate(mContent, R.layout.dialog_pl, null)
        var dialog = DialogUtils.defult1(mActivity, view)
        if (!TextUtils.isEmpty(hint)) {
            view.et_diolog_pl.hint = "回复" + hint
        }
        // Brings back a draft that was typed earlier and not sent, kept in the bottom bar text.
        if ("" != tv_p_detail_bottom.text.toString()) {
            view.et_diolog_pl.setText(tv_p_detail_bottom.text.toString())
        }
        view.et_diolog_pl.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit is copied into the bottom bar, so closing the dialog without sending
                // keeps the draft there.
                tv_p_detail_bottom.text = s.toString()
            }
        })

        // Show the soft keyboard once the dialog is laid out
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, 300 ms after the dialog is shown.
                val inputManager = view.et_diolog_pl.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(view.et_diolog_pl, 0)
            }
        }, 300)
        // The keyboard is hidden 300 ms after the dialog is dismissed, whether the reply was sent
        // or cancelled.
        dialog.setOnDismissListener {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    hideKeyboard()
                }
            }, 300)
        }
        view.tv_diolog_pl_commit.setOnClickListener {
            var token = SPUtils.getInstance().getString("token")
            if (TextUtils.isEmpty(token)) {
                startAct(LoginActivity::class.java)
            } else {
                // An empty text sends no request and shows a toast instead.
                if (TextUtils.isEmpty(view.et_diolog_pl.text.toString())) {
                    AToast.show("评论内容不能为空")
                } else {
                    // The reply is posted under the article, aimed at the chosen comment and user,
                    // with the dialog's text as its content.
                    WanService.commitlPing(article_id, commend_ids, user_ids, view.et_diolog_pl.text.toString())
                            .compose(RxSchedulersHelper.io_main())
                            .compose(RxResultHelper.handleResult())
                            .subscribe(object : RxObserver<String>() {
                                override fun _onNext(t: String) {
                                    AToast.showSuccess("评论成功")
                                    dialog.dismiss()
                                    // Clearing the mirrored draft makes the next dialog open
                                    // empty, because it also fires no restore.
                                    tv_p_detail_bottom.text = ""
                                    Timer().schedule(object : TimerTask() {
                                        override fun run() {
                                            lastId = 0
                                            // The list is reloaded from the first page so the new
                                            // reply appears. The reload uses the field commend_id,
                                            // the head comment, not the commend_ids that was
                                            // replied to.
                                            netWorkDetailPing(article_id, commend_id, lastId)
                                        }
                                    }, 0)
                                }
                            })
                }
            }
        }
    }

    // The system back hands the like state back as the title-bar back does.
    override fun onBackPressed() {
        // Going through rl_back means the result intent is set the same way for both exits before
        // the activity finishes.
        rl_back.performClick()
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when an input method is active and a focused view still has a
        // window token. Otherwise it does nothing.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(
                        currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }


}
