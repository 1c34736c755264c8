/*
 * Shows a user profile, either the signed-in user's own or another user's, chosen by comparing the
 * hosting activity's "id" extra with the stored "user_id". initData settles the profile id
 * (netWorkId), picks the pager adapter, wires the clicks and calls network(). network() loads the
 * profile and fills both the views and the fields (head, nick_name, gender and the rest) that
 * later go to the settings screen. Those fields are shared state: the settings click, avatar
 * viewer and follow toggle read whatever network() or onActivityResult stored last. The app bar
 * offset goes out as sticky EventData, and sticky "about" or "update" events coming back trigger a
 * counter refresh or a full reload.
 */
package com.minotra.yunxx.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.garriro.network.widget.CustomPopWindow
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1
import com.minotra.yunxx.ui.home.adapter.MePageAdapter
import com.minotra.yunxx.ui.home.adapter.MePageAdapter1
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.activity.CommitJubActivity
import com.minotra.yunxx.ui.me.activity.MeAboutActivity
import com.minotra.yunxx.ui.me.activity.MeCollectActivity
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.ui.me.activity.MeSettingActivity
import com.minotra.yunxx.ui.me.adapter.DialogMeAdapter
import com.minotra.yunxx.ui.me.bean.MeBean
import com.minotra.yunxx.utils.GlideUtils
import com.minotra.yunxx.utils.TabUtils

import kotlinx.android.synthetic.main.fg_main1.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own app bar offset listener; initData registers it on app_bar_me.
 */
class MeFragment1 : BaseMyFragment(),
    AppBarLayout.OnOffsetChangedListener
{

    // Popup from the top-right menu, replaced each time the menu opens; every menu item handler
    // dismisses it before acting.
    var dialog: CustomPopWindow? = null
    // Target user id from the activity's "id" extra, 0 when absent; it is also the id sent for
    // search, blacklist, complaint and follow.
    var ids: Int = 0

    // True only when the id extra is non-zero and differs from the stored user_id; sent to
    // MeAboutActivity and read in network() for the company label.
    var isUserid = false
    // 0 means not followed and any other value means followed; set from the server in network()
    // and flipped by userCommit on success.
    var is_attention: Int = 0
    var head: String = ""
    var nick_name: String = ""
    var company_name: String = ""
    // Shown in place of company_name when the profile's company_id is 0 or less.
    var set_company_name: String = ""
    // Stays -1 until the first profile response arrives, so opening settings earlier sends -1.
    var gender: Int = -1
    var birthday: String = ""
    var job: String = ""
    var gwei: String = ""

    // Id whose profile is loaded; comparing it with the stored user_id decides own-profile
    // behaviour (pager adapter, caching into SPUtils).
    var netWorkId: String = ""

    var headImages: ArrayList<String> = ArrayList()

    // Offset 0 means the app bar is fully expanded: the lists below (MeDetailFragment) may then
    // pull to refresh ("1"), else not. The event is posted sticky, so a subscriber that registers
    // later still gets the latest state.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (verticalOffset == 0) {
            val ben = EventData()
            ben.keys = "SmartRefreshLayout"
            ben.value = "1"
            ben.values = true
            EventBus.getDefault().postSticky(ben)
        } else {
            val ben = EventData()
            ben.keys = "SmartRefreshLayout"
            ben.value = "0"
            ben.values = false
            EventBus.getDefault().postSticky(ben)
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.fg_main1

    override fun initData() {
        app_bar_me.addOnOffsetChangedListener(this)

        head_me.setOnClickListener {
            if (headImages.size > 0) {
                PhotoPagerConfig.Builder(mActivity)
                    .setBigImageUrls(headImages) // 设置浏览的大图数据
                    .setSmallImageUrls(headImages) // 设置浏览的小图数据
                    .setSavaImage(false) // 设置是否可以长按保存图片
                    .setPosition(0) // 设置打开后直接浏览那张图片
                    .setOpenDownAnimate(false) // 设置关闭时是否显示下滑动画效果
                    .build()
            }
        }

        setHasOptionsMenu(true)

        val user_id = SPUtils.getInstance().getString("user_id")

        // getIntExtra falls back to 0, which the checks below treat as "own profile".
        ids = mActivity.intent.getIntExtra("id", 0)

        // Three cases, e.g. with stored user_id "42": id 0 keeps the full own-profile controls; id
        // 7 is another user, so isUserid turns true and settings, collection row and divider are
        // hidden; id 42 is still the own profile, but settings is swapped for a button that
        // finishes the activity. The comparison is on strings, ids.toString() against the stored
        // value.
        if ("0" == ids.toString()) {
            netWorkId = user_id
        } else if (user_id != ids.toString()) {
            isUserid = true
            netWorkId = ids.toString()
            rl_me_setting.visibility = View.GONE
            rl_me_setting1.visibility = View.VISIBLE
            tv_me_setting.text = ""
            ll_me_cols.visibility = View.GONE
            me_view.visibility = View.GONE

            rl_me_setting1.setOnClickListener {
                mActivity.finish()
            }


        } else {
            netWorkId = user_id
            rl_me_setting.visibility = View.GONE
            rl_me_setting1.visibility = View.VISIBLE


            rl_me_setting1.setOnClickListener {
                mActivity.finish()
            }
        }

        // Rests on netWorkId, so both the id 0 and id 42 cases above get MePageAdapter and only
        // another user's id gets MePageAdapter1.
        if (!user_id.equals(netWorkId)) {
            val pageAdapter1 = MePageAdapter1(childFragmentManager, netWorkId)
            id_stickynavlayout_viewpager.adapter = pageAdapter1
            id_stickynavlayout_indicator.setViewPager(id_stickynavlayout_viewpager)
        } else {
            val pageAdapter = MePageAdapter(childFragmentManager, netWorkId)
            id_stickynavlayout_viewpager.adapter = pageAdapter
            id_stickynavlayout_indicator.setViewPager(id_stickynavlayout_viewpager)

        }


        // Runs after the adapter and indicator are linked, so the styling applies to the real
        // tabs.
        TabUtils.setTabsValue2(mContext,id_stickynavlayout_indicator,id_stickynavlayout_viewpager)

        // The request is asynchronous; a click on the listeners below before it returns reads the
        // empty defaults of the fields.
        network()

        ll_me_collect.setOnClickListener {
            startAct(MeCollectActivity::class.java)
        }

        ll_me_help.setOnClickListener {
            startAct(MeHelpActivity::class.java)
        }


        // Request code 100 is matched in onActivityResult, where a returned "path" replaces the
        // avatar.
        rl_me_setting.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("head", head)
            bundle.putString("nick_name", nick_name)
            bundle.putString("company_name", company_name)
            bundle.putInt("gender", gender)
            bundle.putString("birthday", birthday)
            bundle.putString("job", job)
            bundle.putString("gwei", gwei)
            bundle.putString("set_company_name", set_company_name)
            startActForResult(MeSettingActivity::class.java, bundle, 100)
        }


        // MeAboutActivity serves both this row (type 1) and ll_about (type 2); the type, isUserid
        // and netWorkId are its only inputs here.
        ll_fs.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putBoolean("isUserid", isUserid)
            bundle.putString("user_id", netWorkId)
            startAct(MeAboutActivity::class.java, bundle)
        }

        ll_about.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putBoolean("isUserid", isUserid)
            bundle.putString("user_id", netWorkId)
            startAct(MeAboutActivity::class.java, bundle)
        }


        // Each tap inflates a new view and adapter, so nothing from an earlier popup is reused.
        rl_right_me.setOnClickListener {
            val view = View.inflate(mContext, R.layout.dialog_me_bj, null)
            // On versions below KITKAT the popup is not shown and dialog is not reassigned by this
            // tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog = CustomPopWindow.PopupWindowBuilder(mContext).enableBackgroundDark(true)
                    .setBgDarkAlpha(0.5f).setView(view).create().showAsDropDown(rl_right_me, 0, 0, Gravity.BOTTOM)
            }

            val rvBj = view.findViewById<RecyclerView>(R.id.dialog_rv_bj)
            rvBj.layoutManager = LinearLayoutManager(mContext)

            // The position of each entry must match the when branches below: 0 search, 1
            // blacklist, 2 complaint.
            val list = arrayListOf("搜索", "加入黑名单", "投诉用户")
            val adapter = DialogMeAdapter(list)
            rvBj.adapter = adapter
            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    when (position) {

                        0 -> {
                            dialog!!.dissmiss()
                            val bundle = Bundle()
                            // Passes ids, not netWorkId, so on the own profile opened without an
                            // id extra this sends 0.
                            bundle.putInt("id", ids)
                            startAct(HomeSosoActivity1::class.java, bundle)
                        }

                        1 -> {
                            dialog!!.dissmiss()
                            // Blacklisting needs a second confirmation; only the confirm button
                            // sends the request, the other just closes the dialog.
                            val view1 = View.inflate(mContext, R.layout.dialog_enter, null)
                            val enterDialog = DialogUtils.defultCenter(mActivity, view1)
                            val tvTitle: TextView = view1.findViewById(R.id.tv_is_vip_title)
                            tvTitle.text = "确定将此用户加入黑名单吗"
                            val tvEscs: TextView = view1.findViewById(R.id.tv_escs)
                            val tvGet: TextView = view1.findViewById(R.id.tv_open_vip)


                            tvEscs.setOnClickListener {
                                enterDialog.dismiss()
                            }
                            tvGet.setOnClickListener {
                                enterDialog.dismiss()

                                // A successful response only shows a toast; no field or view on
                                // this page changes.
                                WanService.noUser(ids.toString(), 1)
                                        .compose(RxSchedulersHelper.io_main())
                                        .compose(RxResultHelper.handleResult())
                                        .subscribe(object : RxObserver<String>() {
                                            override fun _onNext(t: String?) {
                                                AToast.showSuccess("已加入黑名单")
                                            }
                                        });
                            }
                        }
                        2 -> {
                            dialog!!.dissmiss()
                            val bundle = Bundle()
                            bundle.putInt("type", 1)
                            bundle.putInt("id", ids)
                            // Type 1 plus the target id are the complaint screen's inputs.
                            startAct(CommitJubActivity::class.java, bundle)
                        }

                    }
                }
            }

        }
    }

    // Loads the profile for netWorkId and, on success, writes both the views and the fields that
    // the click handlers read later; it is also called again for an "update" event.
    private fun network() {
        WanService.meInfo(netWorkId).compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<MeBean?>() {
                override fun _onNext(t: MeBean?) {
                    val bean = t!!

                    GlideUtils.getImagHead(head_me, bean.avatar)
                    tv_me_name.text = bean.nick_name

                    nick_name = bean.nick_name!!
                    head = bean.avatar!!
                    // headImages feeds the image viewer opened from the avatar, with the current avatar
                    // alone. With an empty avatar it stays empty, and tapping the avatar does nothing.
                    headImages.clear()
                    if (!TextUtils.isEmpty(head)) {
                        headImages.add(head)
                    }
                    company_name = bean.company_name!!
                    set_company_name = bean.set_company_name!!

                    this@MeFragment1.gender = bean.gender
                    birthday = bean.birthday!!
                    this@MeFragment1.job = bean.job!!
                    gwei = bean.position!!
                    this@MeFragment1.is_attention = bean.is_attention

                    // Only the signed-in user's own profile is cached into SPUtils, so viewing
                    // someone else never overwrites the stored name, avatar or company.
                    if (netWorkId == SPUtils.getInstance().getString("user_id")) {
                        SPUtils.getInstance().put("nick_name", nick_name)
                        SPUtils.getInstance().put("avatar", bean.avatar!!)
                        SPUtils.getInstance().put("company_name", company_name)
                        SPUtils.getInstance().put("company_id", bean.company_id)
                    }



                    // The type row is only ever made visible here, so after a reload with an empty
                    // position it keeps showing the earlier text.
                    if (!TextUtils.isEmpty(bean.position)) {
                        tv_me_type.text = bean.position
                        rl_me_type.visibility = View.VISIBLE
                    }
                    // The follow button appears whenever an id extra was given, including the
                    // user's own id.
                    if ("0" != ids.toString()) {
                        tv_me_is_about.visibility = View.VISIBLE
                        if (is_attention == 0) {
                            tv_me_is_about.text = getString(R.string.gz)
                        } else {
                            tv_me_is_about.text = getString(R.string.finish_about)
                        }
                        // is_attention and the label change together in userCommit's success
                        // callback, so a failed or unsent request leaves both as they were.
                        tv_me_is_about.setOnClickListener {
                            if (is_attention == 0) {
                                userCommit(ids, 1)
                            } else {
                                userCommit(ids, 2)

                            }
                        }
                    }

                    // A positive company_id shows company_name with the icon; otherwise the
                    // self-entered set_company_name is shown without it.
                    if (bean.company_id > 0) {
                        iv_me_band_name.visibility = View.VISIBLE
                        tv_me_band_name.text = company_name
                    } else {
                        tv_me_band_name.text = set_company_name
                    }

                    if (!TextUtils.isEmpty(bean.sign)) {
                        tv_me_qm.text = "个性签名: " + bean.sign
                    }

                    // For another user this overrides the branch above, e.g. company_id 0 with
                    // company_name "" leaves the label empty instead of showing set_company_name.
                    if (isUserid) {
                        tv_me_band_name.text = company_name
                    }

                    // These three counters are the same ones the "about" event refreshes on its
                    // own in StickyEvent.
                    tv_get_good_num.text = bean.like_sum.toString()
                    tv_get_fs_num.text = bean.share_sum.toString()
                    tv_get_about_num.text = bean.attention_sum.toString()

                }
            })
    }


    // Request codes 100 and 10001 are handled the same way: a non-empty "path" extra replaces the
    // shown avatar, head and the viewer list; an empty path leaves all three unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("path")
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImagHead(head_me, path)
                head = path
                headImages.clear()
                headImages.add(head)
            }
        }

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("path")
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImagHead(head_me, path)
                head = path
                headImages.clear()
                headImages.add(head)
            }
        }
    }

    // status 1 follows and 2 unfollows, as chosen by the follow button; without a stored token it
    // opens login and sends nothing.
    internal fun userCommit(ids: Int, status: Int) {
        val token = SPUtils.getInstance().getString("token")
        if (TextUtils.isEmpty(token)) {
            startAct(LoginActivity::class.java)
        } else {

            WanService.userCommit(4, ids, status)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {

                    override fun _onNext(t: String?) {

                        // Any status other than 1 is treated as an unfollow, setting is_attention
                        // back to 0.
                        if (status == 1) {
                            is_attention = 1
                            tv_me_is_about.text = getString(R.string.finish_about)
                            AToast.showSuccess("关注成功")
                        } else {
                            is_attention = 0
                            tv_me_is_about.text = getString(R.string.gz)
                            AToast.showSuccess("您已取消关注")
                        }

                    }
                });
        }
    }

    // Sticky delivery means an event posted before this subscriber was registered is still
    // received once it registers.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun StickyEvent(event: EventData?) { //接收粘性事件
        if (event != null) {
            if ("about" == event.keys && "1" == event.value) {
                // Marks the event object as handled; EventBus keeps that same object as the sticky
                // event, so a later delivery of it fails the "1" check and sends no second
                // request.
                event.value = "2"
                // Refreshes only the three counters and leaves the other fields and views as they
                // are.
                WanService.meInfo(netWorkId).compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<MeBean?>() {
                        override fun _onNext(t: MeBean?) {
                            val bean = t!!
                            tv_get_good_num.text = bean.like_sum.toString()
                            tv_get_fs_num.text = bean.share_sum.toString()
                            tv_get_about_num.text = bean.attention_sum.toString()

                        }
                    })
            }

            // Unlike "about", this reloads the whole profile through network(), fields included.
            if ("update" == event.keys && "1" == event.value) {
                event.value = "2"

                //重新获取数据
                network()

            }

        }
    }

}
