/*
 * Shows a user's article list, where each row has a title, four counters, a date and an inner grid
 * of up to three images. The inner image adapter is rebuilt on every bind and gets its own click
 * and long-click listeners. A tap on an image picks a detail screen from the `positions` mode and
 * from whether `user_ids` matches the stored "user_id". A long press lets that same owner confirm
 * a `WanService.delWz` call, which on success posts a sticky "del" `EventData` carrying the row
 * position.
 */
package com.minotra.yunxx.ui.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseAdapter
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.activity.AboutFbDetailActivity
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity
import com.minotra.yunxx.ui.me.bean.MeInfoArticleBean
import com.minotra.yunxx.utils.StringUtil
import org.greenrobot.eventbus.EventBus

/**
 * The constructor arguments are copied into the mutable fields below in `init`, so callers can
 * change the mode, owner id or host activity after construction.
 */
class MeDetailAdapter(list: List<MeInfoArticleBean.ListBean>, positions: Int, activity: Activity, user_ids: String) :
        BaseAdapter<MeInfoArticleBean.ListBean>(R.layout.item_me_detail, list) {
    /**
     * Defaults to -1, which is the mode the image-click handler routes to `HomeDetailActivity`;
     * `init` overwrites it with the constructor value.
     */
    var positions = -1
    var user_ids = ""
    var activity: Activity? = null

    init {
        this.positions = positions
        this.user_ids = user_ids
        this.activity = activity
    }

    /**
     * Both `helper` and `item` are force-unwrapped, so a null argument throws before anything is
     * bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MeInfoArticleBean.ListBean?) {
        //标题
        val tv_title = helper!!.getView<EditText>(R.id.tv_about_content)
        // The title goes into the `EditText` hint rather than its text, and a placeholder hint is
        // used when the title is null or empty.
        if (TextUtils.isEmpty(item!!.title)) {
            tv_title.hint = "暂无标题"
        } else {
            tv_title.hint = item.title
        }

        // Registering the title view lets the hosting list's child click and long-click listeners
        // fire for it.
        helper.addOnClickListener(R.id.tv_about_content)
        helper.addOnLongClickListener(R.id.tv_about_content)
        //评论数
        if (item.comment_num >= 10000) {
            // Counts of 10000 and up go through `StringUtil.StringDiv` with divisor 10000.0 and
            // argument 1, and get the "万" suffix, e.g. 12345 is passed as 12345.0. Counts below
            // that, e.g. 9999, are shown as the plain integer. The same rule repeats for the other
            // three counters.
            val comment_nums = StringUtil.StringDiv(item.comment_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_msg_num, "评论$comment_nums" + "万")
        } else {
            val comment_nums = item.comment_num.toString()
            helper.setText(R.id.tv_about_msg_num, "评论$comment_nums")
        }
        //阅读数
        if (item.click_num >= 10000) {
            val click_num = StringUtil.StringDiv(item.click_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_read_num, "阅读$click_num" + "万")
        } else {
            val click_num = item.click_num.toString()
            helper.setText(R.id.tv_about_read_num, "阅读$click_num")
        }
        //转发数
        if (item.relay_num >= 10000) {
            val relay_nums = StringUtil.StringDiv(item.relay_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_share_num, "转发$relay_nums" + "万")
        } else {
            val relay_nums = item.relay_num.toString()
            helper.setText(R.id.tv_about_share_num, "转发$relay_nums")
        }
        //点赞数
        if (item.like_num >= 10000) {
            val like_nums = StringUtil.StringDiv(item.like_num.toDouble(), 10000.0, 1)
            helper.setText(R.id.tv_about_good_num, "点赞$like_nums" + "万")
        } else {
            val like_nums = item.like_num.toString()
            helper.setText(R.id.tv_about_good_num, "点赞$like_nums")
        }
        //时间
        helper.setText(R.id.tv_about_time, item.date)
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_item_about)
        val list = ArrayList<String>()
        list.clear()
        // A non-empty `cover_img` is used alone; otherwise every `articles_imgs` entry is taken,
        // which requires `articles_imgs` to be non-null here.
        if (!TextUtils.isEmpty(item.cover_img)) {
            list.add(item.cover_img!!)
        } else {
            list.addAll(item.articles_imgs!!)
        }
        // One or two images are shown as they are. With none or with three or more,
        // `articles_imgs` decides: 5 article images are cut to the first three, and fewer than 3
        // (e.g. 0) hide the grid.
        if (list.size > 0 && list.size <= 2) {
            recyclerView.visibility = View.VISIBLE
        } else {
            if (item.articles_imgs!!.size >= 3) {
                recyclerView.visibility = View.VISIBLE
                list.clear()
                list.add(item.articles_imgs!![0])
                list.add(item.articles_imgs!![1])
                list.add(item.articles_imgs!![2])
            } else {
                recyclerView.visibility = View.GONE
            }
        }
        // Each image gets its own column, e.g. 3 images give a 3-span grid. One image, or an empty
        // hidden list, uses a vertical linear layout.
        if (list.size > 1) {
            recyclerView.layoutManager = GridLayoutManager(mContext, list.size)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(mContext)
        }
        val adapter = AboutImageAdapter(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {

                // The tapped image position is ignored, and every image opens the same article.
                // Mode 3 opens `AboutFbDetailActivity` with `if_finish` set to 1. Mode -1 opens
                // `HomeDetailActivity`. Any other mode checks ownership: a non-matching `user_ids`
                // opens `HomeDetailActivity`, and the owner gets `AboutFbDetailActivity` without
                // `if_finish`.
                if (positions == 3) {
                    val bundle = Bundle()
                    bundle.putInt("bj_id", item.id)
                    bundle.putInt("if_finish", 1)
                    startAct(AboutFbDetailActivity::class.java, bundle)

                } else if (positions == -1) {
                    val bundle = Bundle()
                    bundle.putInt("id", item.id)
                    startAct(HomeDetailActivity::class.java, bundle)

                } else {
                    if (user_ids != SPUtils.getInstance().getString("user_id")) {
                        //other wz
                        val bundle = Bundle()
                        bundle.putInt("id", item.id)
                        startAct(HomeDetailActivity::class.java, bundle)

                    } else {
                        val bundle = Bundle()
                        bundle.putInt("bj_id", item.id)
                        startAct(AboutFbDetailActivity::class.java, bundle)
                    }
                }
            }

        })
        adapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int): Boolean {
                // The dialog only appears for the owner, yet the method returns true for every
                // user, so the long press is always consumed.
                if (user_ids == SPUtils.getInstance().getString("user_id")) {
                    //dialog tishi del
                    val viewDialog = View.inflate(mContext, R.layout.dialog_enter, null)
                    val enterDialog = DialogUtils.defultCenter(activity, viewDialog)
                    viewDialog.findViewById<TextView>(R.id.tv_escs).setOnClickListener(View.OnClickListener {
                        enterDialog.dismiss()
                    })
                    viewDialog.findViewById<TextView>(R.id.tv_open_vip).setOnClickListener(View.OnClickListener {
                        // The dialog stays open until the request succeeds; `_onNext` is the only
                        // place it is dismissed after confirming.
                        WanService.delWz(item.id.toString())
                                .compose(RxSchedulersHelper.io())
                                .compose(RxResultHelper.handleResult())
                                .subscribe(object : RxObserver<String>() {
                                    override fun _onNext(t: String?) {
                                        enterDialog.dismiss()
                                        val data = EventData()
                                        data.keys = "del"
                                        // The value is the holder's position read when the
                                        // response arrives, sent as a string so a sticky
                                        // subscriber can remove that row.
                                        data.value = helper.position.toString()
                                        //发布黏性事件
                                        EventBus.getDefault().postSticky(data)

                                    }
                                })
                    })
                }


                return true
            }

        })
    }

    /**
     * Extras are attached only when a bundle is given, and the activity is started from the
     * adapter's `mContext`.
     */
    fun startAct(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(mContext, clz)
        if (bundle != null)
            intent.putExtras(bundle)
        mContext.startActivity(intent)
    }
}
