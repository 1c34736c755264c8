/*
 * Shows one article: it loads the article detail and a paged list of comments for the article id
 * taken from the launching intent, and wires buttons for collecting, liking, following, sharing,
 * complaining and posting a comment. Every write action first checks for a saved "token" and opens
 * LoginActivity when it is empty; otherwise it sends WanService.userCommit and usually updates the
 * local flags and icons before the server replies. Comments sit in an expandable list that is
 * paged by the id of the last comment loaded. Comment detail screens are started with request code
 * 100 and report like changes back through onActivityResult. The article body is shown in a
 * WebView whose chrome client handles fullscreen video and takes part in back-press handling.
 */
package com.minotra.yunxx.ui.home.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.widget.Toast

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.garriro.network.widget.RecycleViewDivider
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.adapter.AboutIDetailAdapter
import com.minotra.yunxx.ui.home.adapter.AboutIDetailCommAdapter
import com.minotra.yunxx.ui.home.adapter.CommentExpandAdapter
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.ui.home.bean.HomePlBean
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.activity.CommitJubActivity
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.ui.me.activity.OtherUserActivity
import com.minotra.yunxx.utils.ShareUtils
import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient

import kotlinx.android.synthetic.main.activity_home_detail.*
import kotlinx.android.synthetic.main.dialog_pl.view.*

import org.greenrobot.eventbus.EventBus

import java.util.Timer
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Most state lives in mutable fields shared between the click listeners and the network callbacks,
 * so a listener reads whatever the last response or toggle left there.
 */
class HomeDetailActivity : BaseMyActivity() {
    /**
     * Assigned only in initWebView; it stays null until that runs, which onBackPressed allows for
     * with a safe call.
     */
    private var webChromeClient: VideoEnabledWebChromeClient? = null
    /**
     * Article id read from the "id" extra in initData, or -1 when the extra is absent; it is sent
     * with the share, complain, collect and batched like requests.
     */
    var id = 0
    /**
     * Paging cursor for comments: 0 asks for the first page, and after each response it holds the
     * id of the last comment received.
     */
    var mPageId = 0
    var adapter: AboutIDetailAdapter? = null
    var adapterComm: AboutIDetailCommAdapter? = null
    var bannerBeanList = ArrayList<HomeDetailBean.AdInfoBean>()
    /**
     * Id of the recommended item whose collect button was tapped last.
     */
    var commid = 0
    /**
     * Comment-input dialog created by sendMsg; each call replaces the previous reference.
     */
    var dialog: AlertDialog? = null

    /**
     * Batches rapid like taps into one request: each tap restarts this 2000 ms timer, so the badge
     * stays visible and only onFinish, 2 s after the latest tap, sends the total. Example: three
     * taps inside that window leave goodNum at 3 and send one userCommit with num 3.
     */
    internal var times: CountDownTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            rl_is_goos_show.visibility = View.VISIBLE
        }

        // isshow is set to true once the batch has been sent, so a second onFinish does not send
        // the same taps again, and goodNum starts from zero for the next burst.
        override fun onFinish() {
            rl_is_goos_show.visibility = View.GONE
            if (!isshow) {
                userCommit(1, id, 1, goodNum)
                goodNum = 0
                isshow = true
            }
        }
    }
    var goodNum = 0  //一次累计点击数
    /**
     * False while taps are waiting to be sent, true once the batch has gone out.
     */
    var isshow = false
    var typeGood = false

    private var commentExpandAdapter: CommentExpandAdapter? = null
    var commentList = ArrayList<HomePlBean.ListBean>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_home_detail
    }

    override fun initData() {
        // Must be read before the listeners and requests below, since all of them send this id.
        id = intent.getIntExtra("id", -1)
        tv_detail_content.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", h5_link)
            bundle.putBoolean("link", true);//表示需要加载h5页面
            startAct(MeHelpActivity::class.java, bundle)
        }
        rl_detail_msg.setOnClickListener {
            // The scroll waits 500 ms so the comment list has been laid out and its screen
            // position is current when the runnable measures it.
            val handler = Handler()
            handler.postDelayed(runnable, 500)
        }
        rv_about_detail_gg.layoutManager = LinearLayoutManager(mContent, LinearLayoutManager.HORIZONTAL, false)
        // Both adapters wrap the shared lists declared further down, so filling those lists and
        // notifying the adapter is what refreshes these rows.
        adapter = AboutIDetailAdapter(list, "")
        rv_about_detail_gg.adapter = adapter
        rv_about_detail_comm.layoutManager = LinearLayoutManager(mContent)
        adapterComm = AboutIDetailCommAdapter(listComm)
        rv_about_detail_comm.adapter = adapterComm
        rv_about_detail_comm.addItemDecoration(object : RecycleViewDivider(mContent, LinearLayoutManager.HORIZONTAL) {})
        rl_home_detail_complain.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putInt("id", id)
            startAct(CommitJubActivity::class.java, bundle)
        }

        // Both WeChat shares send the article id as a string; only the platform name differs.
        ll_share_wx.setOnClickListener { ShareUtils.showShareWz(Wechat.NAME, mContent, id.toString()) }
        ll_share_wxs.setOnClickListener { ShareUtils.showShareWz(WechatMoments.NAME, mContent, id.toString()) }

        rl_open_mp.setOnClickListener(MpDialogClickListener(this))
        // Collect toggle: status 1 adds and status 2 removes. The icon and is_collect change right
        // away, without waiting for the server's answer.
        rl_detail_collect.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                startAct(LoginActivity::class.java)
            } else {
                if (is_collect == 0) {
                    userCommit(2, id, 1, "")
                    iv_detail_collect.setImageResource(R.mipmap.collect)
                    is_collect = 1
                } else {
                    userCommit(2, id, 2, "")
                    iv_detail_collect.setImageResource(R.mipmap.pl_collect_nomor)
                    is_collect = 0
                }
            }
        }
        rl_detail_good.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                startAct(LoginActivity::class.java)
            } else {
                // is_thumb 0 blocks liking and shows an error toast; any other value, including
                // the default 1, allows it.
                if (is_thumb == 0) {
                    AToast.showError("该用户已关闭点赞")
                } else {
                    iv_detail_good.setImageResource(R.mipmap.good_me_select)
                    is_good = 1
                    // Each tap adds one to the shown like count and to goodNum, even when the
                    // article is already liked; the count is only sent to the server when the
                    // timer finishes.
                    like_num += 1
                    tv_detail_good_num.text = like_num.toString()
                    isshow = false
                    goodNum++
                    tv_detail_good.text = "+" + goodNum.toString()
                    val scaleAnimation = AnimationUtils.loadAnimation(mContent, R.anim.start_in_left2)
                    // The first tap of a burst animates both the badge and the icon; later taps
                    // animate only the "+n" badge.
                    if (goodNum > 1) {
                        tv_detail_good.startAnimation(scaleAnimation)
                    } else {
                        tv_detail_good.startAnimation(scaleAnimation)
                        iv_detail_good_vs.startAnimation(scaleAnimation)
                    }
                    times.start()
                }
            }
        }
        // Shares the id read again from the intent extra; it has the same value as the id field.
        rl_share_detail.setOnClickListener { ShareUtils.showShareAll(mContent, intent.getIntExtra("id", -1).toString()) }
        ll_detail_good.setOnClickListener {
            if (is_good == 0) {
            }
        }


        initExpandableListView()

        netWorkDetail()
        netWorkDetailPing(id, 0, mPageId)
        refreshlayout_pingl.setEnableRefresh(false)
        refreshlayout_pingl.setEnableAutoLoadmore(true)
        refreshlayout_pingl.setOnLoadmoreListener {
            netWorkDetailPing(id, 0, mPageId)
            it.finishLoadmore()
        }
        // Tapping a recommended item opens another instance of this activity for that item's id,
        // stacked on top of this one.
        adapterComm!!.setOnItemClickListener { adapter, view, position ->

            val bundle = Bundle()
            bundle.putInt("id", (listComm[position]).id)
            startAct(HomeDetailActivity::class.java, bundle)
        }
        // The collect button inside a recommended row toggles that row's is_collect: 1 sends
        // status 2 (remove) and anything else sends status 1 (add), then the whole list is
        // redrawn.
        adapterComm!!.setOnItemChildClickListener { adapter, view, position ->

            commid = listComm[position].id
            val collect = listComm[position].is_collect
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                startAct(LoginActivity::class.java)
            } else {
                if (collect == 1) {
                    userCommit(2, commid, 2, "")
                    listComm[position].is_collect = 0
                    adapterComm!!.notifyDataSetChanged()
                } else {
                    userCommit(2, commid, 1, "")
                    listComm[position].is_collect = 1
                    adapterComm!!.notifyDataSetChanged()
                }
            }
        }
        // A new comment is sent with commend_id 0, that is, as a reply to the article rather than
        // to another comment.
        rl_input_pl.setOnClickListener {
            sendMsg(user_id, 0)
        }
        rl_home_detail_back.setOnClickListener { finish() }
        tv_detail_gzhu.setOnClickListener {
            var status = 0
            var titles = ""
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                startAct(LoginActivity::class.java)
                return@setOnClickListener
            } else {
                // is_attention changes with the label, once the server has accepted (userCommit)
                if (is_attention == 0) {
                    // Status 1 follows and status 2 unfollows; titles is the toast shown once the
                    // request succeeds.
                    status = 1
                    titles = "关注成功"
                } else {
                    status = 2
                    titles = "您已取消关注"
                }
            }
            // The event below is posted right away, not in the success callback, so subscribers
            // get it whether or not the follow request succeeds.
            userCommit(4, user_id, status, titles)
            val data = EventData()
            data.keys = "about"
            data.value = "1"
            // postSticky keeps this event, so a subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(data)
        }
    }

    /*添加收藏，点赞，关注方法*/
    private fun userCommit(type: Int, ids: Int, status: Int, title: String) {
        // Only type 4 (follow) changes anything on success; it updates is_attention and the follow
        // label. The other types used with this overload (2 for collect, 5 for comment like) do
        // nothing when the response arrives, and title is used only for type 4.
        WanService.userCommit(type, ids, status)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String?>() {
                    override fun _onNext(t: String?) {
                        if (type == 4) {
                            AToast.showSuccess(title)
                            if (status == 2) {
                                is_attention = 0
                                tv_detail_gzhu.text = "关注"
                            } else {
                                is_attention = 1
                                tv_detail_gzhu.text = "已关注"
                            }
                        } else if (type == 5) {
                        }
                    }
                })
    }

    /**
     * Overload that also sends a count; it is used only by the like timer, with type 1 and the
     * number of batched taps.
     */
    private fun userCommit(type: Int, ids: Int, status: Int, num: Int) {
        WanService.userCommit(type, ids, status, num)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(UserCommitObserver())
    }

    /**
     * 发表评论
     */
    private fun sendMsg(user_ids: Int, commend_id: Int) {
        // Each call inflates a new dialog view, so no text or listener carries over from an
        // earlier dialog.
        val dialogView = View.inflate(mContent, R.layout.dialog_pl, null)
        dialog = DialogUtils.defult1(mActivity, dialogView)
        val timer = Timer()
        // The keyboard is shown 300 ms after the dialog is created. This runs on the Timer's own
        // thread, not the main thread.
        timer.schedule(InputMethodShowTask(dialogView), 300)
        dialog!!.setOnDismissListener(KeyboardHideOnDismissListener(this))

        // The inline label holds the draft: unless it still shows its placeholder text, that text
        // is copied into the dialog so an unsent comment survives closing and reopening the
        // dialog.
        if ("输入评论" != tv_input_pl.text.toString()) {
            dialogView.et_diolog_pl.setText(tv_input_pl.text.toString())
        }
        dialogView.et_diolog_pl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirrors every edit back to the inline label, which is how the draft is kept after
            // the dialog is dismissed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_input_pl.text = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Sending is handled by a separate listener that gets this activity, the dialog view and
        // both ids.
        dialogView.tv_diolog_pl_commit.setOnClickListener(SendMsgClickListener(this, dialogView, commend_id, user_ids))
    }

    var h5_link = ""
    var zy = ""
    var avatar = ""
    var phone = ""
    var wxName = ""
    var nick_name = ""
    var company_name = ""
    var user_id = 0
    var is_comment = 1
    /**
     * Flags start at 1 (allowed) or 0 (not set) and keep these values until something assigns them
     * from the server.
     */
    var is_thumb = 1
    var is_open = 1
    var company_id = 0
    var wxImage = ""
    var userName = ""
    var like_num = 0
    var path = ""
    /**
     * Collect, like and follow states use 0 for off and 1 for on; the click handlers compare
     * against 0 or 1.
     */
    var is_collect = 0
    var is_good = 0
    var is_attention = 0
    /**
     * The third parameter, named id, is the paging cursor and hides the article id field inside
     * this method, so the id == 0 check below tests for the first page.
     */
    fun netWorkDetailPing(article_id: Int, commend_id: Int, id: Int) {
        WanService.articleDetailPing(article_id, commend_id, id)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<HomePlBean?>() {
                    override fun _onNext(t: HomePlBean?) {
                        // The badge and comment header are shown only when the page has comments;
                        // an empty page leaves their visibility as it was.
                        if (t!!.getList().size > 0) {
                            rl_about_detail_pl.visibility = View.VISIBLE
                            tv_detail_is_msg.visibility = View.VISIBLE
                            // Counts above 99 show an ellipsis instead of the number. Example: 150
                            // comments show "···", and 42 shows "42".
                            if (t.getTotal_comment_count() > 99) {
                                tv_detail_is_msg.text = "···"
                            } else {
                                tv_detail_is_msg.text = t.getTotal_comment_count().toString()
                            }
                        }
                        tv_about_detail_pl.text = "评论 ${t.getTotal_comment_count()}"
                        tv_about_detail_good_num.text = "赞${t.getTotal_like_count()}"
                        // The first page replaces the list; later pages append to it.
                        if (id == 0) {
                            commentList.clear()
                        }
                        commentList.addAll(t.list)
                        if (t.list.size > 0) {
                            // Example: if the last comment on this page has id 57, the next
                            // load-more request sends 57 as the cursor.
                            mPageId = t.list.get(t.list.size - 1).id
                        }
                        for (i in commentList.indices) {
                            rv_about_detail_pl.expandGroup(i)
                        }
                        // Load-more is turned off when the response's count is below its
                        // page_count.
                        if (t.getCount() < t.getPage_count()) {
                            refreshlayout_pingl.setLoadmoreFinished(true)
                        }
                        commentExpandAdapter!!.notifyDataSetChanged()
                    }
                })
    }


    /**
     * 全角转换为半角
     */
    fun ToDBC(input: String): String {
        // Maps full-width characters to half-width ones. The ideographic space U+3000 becomes an
        // ASCII space, and U+FF01 to U+FF5E move down by 65248 (0xFEE0) onto U+0021 to U+007E.
        // Example: full-width 'Ａ' (U+FF21) becomes 'A' (U+0041). Every other character is kept as
        // it is.
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i] == '\u3000') {
                c[i] = ' '
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (c[i] - 65248)
            }
        }
        return String(c)
    }


    /**
     * The loading indicator starts before the request; the observer gets this activity so its
     * callbacks can reach the fields and views declared here.
     */
    private fun netWorkDetail() {
        show()
        WanService.articleDetail(id)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(NetWorkDetailObserver(this))
    }

    /**
     * Backing lists for the horizontal ad row and the recommended list; the adapters in initData
     * hold these same instances.
     */
    var list = ArrayList<HomeDetailBean.AdInfoBean>()
    var listComm = ArrayList<HomeDetailBean.RecommendBean>()

    /**
     * Run from initData before the first comment request, so commentExpandAdapter is set before
     * any response calls notifyDataSetChanged on it.
     */
    private fun initExpandableListView() {
        rv_about_detail_pl.setGroupIndicator(null)
        commentExpandAdapter = CommentExpandAdapter(mActivity, commentList)
        rv_about_detail_pl.setAdapter(commentExpandAdapter)
        // Every group is expanded so replies show without a tap; the comment callback repeats this
        // after each page because new groups start collapsed.
        for (i in commentList.indices) {
            rv_about_detail_pl.expandGroup(i)
        }
        // p is the group position, used directly as an index into commentList.
        commentExpandAdapter!!.setOnClickItemListen(object : CommentExpandAdapter.OnClickItemListen {
            override fun setOnclickListen(p: Int) {
                val bundle = Bundle()
                bundle.putInt("id", commentList[p].user_id)
                startAct(OtherUserActivity::class.java, bundle)
            }
        })
        // This listener and the two below send the same extras to the comment detail screen. The
        // "position" extra is what onActivityResult uses to find the row to update.
        commentExpandAdapter!!.setOnClickItemListen1(object : CommentExpandAdapter.OnClickItemListen1 {
            override fun setOnclickListen1(p: Int) {
                val bundle = Bundle()
                bundle.putString("title", commentList[p].full_name)
                bundle.putString("head", commentList[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", commentList[p].content)
                bundle.putString("time", commentList[p].date)
                bundle.putInt("like_num", commentList[p].like_count)
                bundle.putInt("user_id", commentList[p].user_id)
                bundle.putInt("article_id", commentList[p].article_id)
                bundle.putInt("is_like", commentList[p].is_like)
                bundle.putInt("commend_id", commentList[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })
        commentExpandAdapter!!.setOnClickItemGoodListen(object : CommentExpandAdapter.OnClickItemGoodListen {
            override fun setOnclickGoodListen(p: Int) {
                val islike = commentList.get(p).is_like
                val like_count = commentList.get(p).like_count
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    startAct(LoginActivity::class.java)
                } else {
                    // Comment like toggle using type 5: status 1 likes and status 2 unlikes. The
                    // local count moves by one straight away. Example: like_count 4 becomes 5 on
                    // like, or 3 on unlike.
                    if (islike == 0) {
                        userCommit(5, commentList.get(p).id, 1, "")
                        commentList.get(p).setIs_like(1)
                        commentList.get(p).setLike_count(like_count + 1)
                        commentExpandAdapter!!.notifyDataSetChanged()
                    } else {
                        userCommit(5, commentList.get(p).id, 2, "")
                        commentList.get(p).setIs_like(0)
                        commentList.get(p).setLike_count(like_count - 1)
                        commentExpandAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
        commentExpandAdapter!!.setOnClickMyItemListen(object : CommentExpandAdapter.OnClickMyItemListen {
            override fun setOnclickListen(p: Int, view: View?, commentDetailBean: HomePlBean.ListBean?, list: MutableList<HomePlBean.ListBean.ChildInfoBean>?) {
                val bundle = Bundle()
                bundle.putString("title", commentList[p].full_name)
                bundle.putString("head", commentList[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", commentList[p].content)
                bundle.putString("time", commentList[p].date)
                bundle.putInt("like_num", commentList[p].like_count)
                bundle.putInt("user_id", commentList[p].user_id)
                bundle.putInt("article_id", commentList[p].article_id)
                bundle.putInt("is_like", commentList[p].is_like)
                bundle.putInt("commend_id", commentList[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })
        commentExpandAdapter!!.setOnClickItemListen2(object : CommentExpandAdapter.OnClickItemListen2 {
            override fun setOnclickListen2(p: Int) {
                val bundle = Bundle()
                bundle.putString("title", commentList[p].full_name)
                bundle.putString("head", commentList[p].avater)
                bundle.putInt("position", p)
                bundle.putString("content", commentList[p].content)
                bundle.putString("time", commentList[p].date)
                bundle.putInt("like_num", commentList[p].like_count)
                bundle.putInt("user_id", commentList[p].user_id)
                bundle.putInt("article_id", commentList[p].article_id)
                bundle.putInt("is_like", commentList[p].is_like)
                bundle.putInt("commend_id", commentList[p].id)
                startActForResult(HomePingDetailActivity::class.java, bundle, 100)
            }
        })

    }

    var permissions: () -> String = { Manifest.permission.CALL_PHONE }

    /**
     * 滚动到评论列表
     */
    @SuppressLint("MissingPermission")
    private val runnable = Runnable {
        // Scrolls iv_sv so the comment list comes into view. Example: if the list's top is 1500 px
        // down the screen and iv_sv measures 1000 px, the target is 1500 - 1000 + 200 = 700.
        val arr = IntArray(2)
        val locationView = rv_about_detail_pl
        locationView.getLocationOnScreen(arr)
        var scrollHeight = arr[1] - iv_sv.getMeasuredHeight() + 200
        // A negative target, from a list already near the top, is clamped to 0.
        if (scrollHeight <= 0) scrollHeight = 0
        iv_sv.smoothScrollTo(0, scrollHeight)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            10001 -> {
                // An empty permissions array or a granted result shows nothing; only a denied
                // first permission shows the toast.
                if (permissions.size == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    fun callPhones(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + phoneNum)
        intent.data = data
        startActivity(intent)
    }


    /**
     * Returns "" for null or empty input. Otherwise it swaps full-width brackets, comma, full
     * stop, colon and exclamation mark for their ASCII forms, deletes the corner brackets 『 and 』,
     * and trims the result.
     */
    @Throws(PatternSyntaxException::class)
    fun StringFilter(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        } else {

            var string_new = str.replace("【".toRegex(), "[")
            string_new = string_new.replace("】".toRegex(), "]")
            string_new = string_new.replace("，".toRegex(), ",")
            string_new = string_new.replace("。".toRegex(), ".")
            string_new = string_new.replace("：".toRegex(), ":")
            string_new = string_new.replace("！".toRegex(), "!")
            val regEx = "[『』]" // 清除掉特殊字符
            val p = Pattern.compile(regEx)
            val m = p.matcher(string_new)
            return m.replaceAll("").trim()
        }
    }

    /**
     * 隐藏输入法
     */
    fun hideKeyboard() {
        // Hides the keyboard only when an input method is active and a focused view with a window
        // token exists; otherwise it does nothing.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!
                        .windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // data!! throws if the result arrives without an intent. A missing "position" gives
            // -1, and such a result is ignored.
            val position = data!!.getIntExtra("position", -1)
            val is_like = data.getIntExtra("is_like", -1)
            val like_num = data.getIntExtra("like_num", -1)

            // The row is updated in place with the like state and count chosen on the detail
            // screen, so the list matches without reloading.
            if (position != -1) {
                commentList.get(position).setIs_like(is_like)
                commentList.get(position).setLike_count(like_num)
                commentExpandAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Forwards the activity lifecycle to the WebView; exceptions are only printed, so a failure
     * here does not close the screen.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (wb_article_detail != null) {
                wb_article_detail.onResume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (wb_article_detail != null) {
                wb_article_detail.onPause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initWebView() {
        // The two checks together mean API 21 and up, where an HTTPS page may load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wb_article_detail.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        val nonVideoLayout = findViewById<View>(R.id.mFrameLayout)
        val videoLayout = findViewById<View>(R.id.fl_video) as ViewGroup
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)
        // Fullscreen video is moved into fl_video, away from mFrameLayout, and loadingView is
        // shown while it buffers.
        webChromeClient = HomeVideoChromeClient(nonVideoLayout, videoLayout, loadingView, wb_article_detail)
        webChromeClient!!.setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                Log.d("TestH5", "toggledFullscreen")
                // Entering fullscreen locks landscape, hides the status bar, keeps the screen on
                // and dims the system bars.
                if (fullscreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Log.d("TestH5", "fullscreen")
                    val attrs = window.attributes
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    window.attributes = attrs
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Log.d("TestH5", "notfullscreen")
                    val attrs = window.attributes
                    // Leaving fullscreen clears the same two flags with and-not and leaves all
                    // other window flags untouched.
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    window.attributes = attrs
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            }
        })
        wb_article_detail.webChromeClient = webChromeClient
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen video if the chrome client (set once the detail has loaded)
        // handles it, then steps back through the WebView's history, and only then closes the
        // activity.
        if (webChromeClient?.onBackPressed() != true) {
            if (wb_article_detail.canGoBack()) {
                wb_article_detail.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }
}
