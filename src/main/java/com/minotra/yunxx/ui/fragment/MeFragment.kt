/*
 * Shows a user profile and lets the viewer open settings, search, collections, help and the
 * follower lists. initData works out whose profile this is, stores that id in netWorkId, picks the
 * pager adapter, wires the click handlers and then calls network. network loads the profile
 * through WanService.meInfo, fills the header views and caches the values in fields; the settings
 * screens later receive those fields in a Bundle. When the profile is the signed-in user's own, it
 * is also saved to SPUtils. Sticky EventBus events received between onStart and onStop can refresh
 * the counters, reload everything, or turn pull-to-refresh on and off.
 */
package com.minotra.yunxx.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.SPUtils
import com.garriro.network.widget.NoPreloadViewPager
import com.garriro.network.widget.PagerSlidingMyTabStrip
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1
import com.minotra.yunxx.ui.home.adapter.MePageAdapter
import com.minotra.yunxx.ui.home.adapter.MePageAdapter1
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.activity.MeAboutActivity
import com.minotra.yunxx.ui.me.activity.MeCollectActivity
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.ui.me.activity.MeSettingActivity
import com.minotra.yunxx.ui.me.activity.MeSettingsActivity
import com.minotra.yunxx.ui.me.activity.MeSumActivity
import com.minotra.yunxx.ui.me.bean.MeBean
import com.minotra.yunxx.utils.GlideUtils
import com.minotra.yunxx.utils.TabUtils

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fields hold the most recently loaded profile and are read by the click handlers when they
 * build Bundles. Until the first response arrives they keep their defaults: empty strings, gender
 * -1 and an empty headImages list.
 */
class MeFragment : BaseMyFragment() {


    /**
     * A value of 0 means "no id given" and is treated as the signed-in user's own profile. Any
     * other value is the profile to display.
     */
    var ids: Int = 0//发布人id
    /**
     * When false (the default), ids comes from the host activity's "id" intent extra. When true,
     * ids comes from the stored user_id.
     */
    var isUser: Boolean = false
    /**
     * Set to true only in initData's "someone else's profile" branch. It is passed to
     * MeAboutActivity and makes network write company_name into the band-name view.
     */
    var isUserid: Boolean = false
    /**
     * 0 means the viewer does not follow this profile; any other value means they do. network sets
     * it from the server, and userCommit updates it after a successful follow or unfollow request.
     */
    var is_attention: Int = 0

    /**
     * Assigned only in the own-profile branch of initData. The other branch uses a local
     * MePageAdapter1 with the same name, so this field stays null there.
     */
    var pageAdapter: MePageAdapter? = null

    var head = ""

    var nick_name = ""

    var company_name = ""
    var set_company_name = ""

    /**
     * -1 is the value before any profile has loaded. After that it holds the server's gender
     * value.
     */
    var gender = -1

    var birthday = ""

    var job = ""

    var gwei = ""

    var wechat = ""
    var wxImg = ""
    var wxOpenId = ""
    var qqOpenId = ""

    /**
     * The user id string sent with every request from this fragment. initData sets it before
     * calling network, and StickyEvent reuses it.
     */
    var netWorkId = ""

    /**
     * Holds at most one entry, the current avatar path. network and onActivityResult replace its
     * contents rather than adding to them.
     */
    var headImages = ArrayList<String>()

    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_me
    }

    /**
     * Expects the fragment's view to exist, because every lookup uses view!!. Steps run in a fixed
     * order: netWorkId must be resolved before the adapter is chosen and before network(netWorkId)
     * is called.
     */
    override fun initData() {
        (view!!.findViewById(R.id.refreshlayout_me) as SmartRefreshLayout).setEnableRefresh(true)
        (view!!.findViewById(R.id.refreshlayout_me) as SmartRefreshLayout).setLoadmoreFinished(true)
        (view!!.findViewById(R.id.refreshlayout_me) as SmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // The spinner closes at once rather than waiting for data. Any reload is left to
                // whoever reacts to the posted event; StickyEvent below has no branch for the key
                // "refreshlayout_me".
                refreshlayout!!.finishRefresh();
                var data = EventData()
                data.keys = "refreshlayout_me"
                data.value = "1"
                // EventBus keeps only one sticky event per event class. Posting this EventData
                // therefore replaces any other sticky EventData still stored, such as an "update"
                // or "StickyNavLayout" event.
                EventBus.getDefault().postSticky(data)
            }

        });

        (view!!.findViewById(R.id.rl_me_head_title) as RelativeLayout).setOnClickListener {
            // Sends the cached profile fields, so the values reflect the last network response.
            // Request code 100 is the same one the rl_me_setting handler uses, and
            // onActivityResult reads a "path" extra back from the result.
            val bundle = Bundle()
            bundle.putString("head", head)
            bundle.putString("nick_name", nick_name)
            bundle.putString("company_name", company_name)
            bundle.putInt("gender", gender)
            bundle.putString("birthday", birthday)
            bundle.putString("job", job)
            bundle.putString("gwei", gwei)
            bundle.putString("set_company_name", set_company_name)
            bundle.putString("wechat", wechat)
            bundle.putString("wx_img", wxImg)
            bundle.putString("wxOpenId", wxOpenId)
            bundle.putString("qqOpenId", qqOpenId)
            startActForResult(MeSettingActivity::class.java, bundle, 100)

        }

        setHasOptionsMenu(true)

        //        获取自己id
        val userId = SPUtils.getInstance().getString("user_id")

        if (!isUser) {
            // getIntExtra falls back to 0 when the extra is absent, and 0 selects the own-profile
            // branch below.
            ids = mActivity.intent.getIntExtra("id", 0)
        } else {
            // Requires the stored user_id to be numeric; toInt throws a NumberFormatException for
            // an empty or non-numeric string.
            ids = SPUtils.getInstance().getString("user_id").toInt()
        }
        (view!!.findViewById(R.id.ll_look_sum) as LinearLayout).setOnClickListener {
            startAct(MeSumActivity::class.java)
        }

        // An id of 0 or the signed-in user's own id means the own profile, so requests use the
        // stored user_id. Any other id is someone else's profile and becomes netWorkId.
        if ("0" == ids.toString()) {//是否为我的
            netWorkId = userId
        } else {
            // Example: with a stored userId of "42" and ids of 42, this branch runs, netWorkId
            // becomes "42", the rl_me_setting row is shown and rl_me_setting1 is hidden.
            if (userId == ids.toString()) {
                netWorkId = userId
                (view!!.findViewById(R.id.rl_me_setting) as RelativeLayout).setVisibility(View.VISIBLE)
                (view!!.findViewById(R.id.rl_me_setting1) as RelativeLayout).setVisibility(View.GONE)
                (view!!.findViewById(R.id.rl_me_setting1) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mActivity.finish()
                    }
                })
            } else {
                // Example: with a stored userId of "42" and ids of 7, isUserid becomes true,
                // netWorkId becomes "7", and the header is relabelled and shows the ll_me_cols
                // section.
                isUserid = true
                netWorkId = ids.toString()
                (view!!.findViewById(R.id.rl_me_setting) as RelativeLayout).setVisibility(View.VISIBLE)
                (view!!.findViewById(R.id.rl_me_setting1) as RelativeLayout).setVisibility(View.GONE)
                (view!!.findViewById(R.id.tv_me_setting) as TextView).setText("我的")
                (view!!.findViewById(R.id.ll_me_cols) as LinearLayout).setVisibility(View.VISIBLE)
                (view!!.findViewById(R.id.me_view) as View).setVisibility(View.VISIBLE)
                (view!!.findViewById(R.id.rl_me_setting1) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mActivity.finish()
                    }
                })
            }
        }


        // Picks the pager for another user's profile. When nobody is signed in and ids is 0, both
        // userId and netWorkId are empty strings, so the own-profile adapter is chosen.
        if (!userId.equals(netWorkId)) {
            val pageAdapter = MePageAdapter1(childFragmentManager, netWorkId)
            (view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager).adapter = pageAdapter
            (view!!.findViewById(R.id.id_stickynavlayout_indicator) as PagerSlidingMyTabStrip).setViewPager((view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager))
        } else {
            (view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager).removeAllViews()
            // The pager's existing child views are removed before the new adapter is attached.
            pageAdapter = MePageAdapter(childFragmentManager, netWorkId)
            (view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager).adapter = pageAdapter
            (view!!.findViewById(R.id.id_stickynavlayout_indicator) as PagerSlidingMyTabStrip).setViewPager((view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager))
        }


        // Called after setViewPager so the tab strip styling applies to the tabs of whichever
        // adapter was just attached.
        TabUtils.setTabsValue2(mContext, (view!!.findViewById(R.id.id_stickynavlayout_indicator) as PagerSlidingMyTabStrip), (view!!.findViewById(R.id.id_stickynavlayout_viewpager) as NoPreloadViewPager))

        // Runs only after netWorkId has been set by the branches above.
        network(netWorkId)

        (view!!.findViewById(R.id.ll_me_collect) as LinearLayout).setOnClickListener {
            startAct(MeCollectActivity::class.java)
        }
        (view!!.findViewById(R.id.ll_me_help) as LinearLayout).setOnClickListener {
            startAct(MeHelpActivity::class.java)
        }
        (view!!.findViewById(R.id.rl_home_soso) as RelativeLayout).setOnClickListener {
            // Signed out (no stored user_id) the login screen opens instead of the search.
            if (TextUtils.isEmpty(userId)) {
                startAct(LoginActivity::class.java)
                return@setOnClickListener
            }
            val bundle = Bundle()
            // userId.toInt() requires a numeric stored id; the empty-string case has already
            // returned above.
            bundle.putInt("id", userId.toInt())
            startAct(HomeSosoActivity1::class.java, bundle)
        }

        (view!!.findViewById(R.id.rl_me_setting) as RelativeLayout).setOnClickListener {
            // Sends the same fields and the same request code 100 as the rl_me_head_title handler,
            // but opens MeSettingsActivity. onActivityResult cannot tell the two apart.
            val bundle = Bundle()
            bundle.putString("head", head)
            bundle.putString("nick_name", nick_name)
            bundle.putString("company_name", company_name)
            bundle.putInt("gender", gender)
            bundle.putString("birthday", birthday)
            bundle.putString("job", job)
            bundle.putString("gwei", gwei)
            bundle.putString("set_company_name", set_company_name)
            bundle.putString("wechat", wechat)
            bundle.putString("wx_img", wxImg)
            bundle.putString("wxOpenId", wxOpenId)
            bundle.putString("qqOpenId", qqOpenId)

            startActForResult(MeSettingsActivity::class.java, bundle, 100)
        }
        (view!!.findViewById(R.id.ll_fs) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // type 1 here and type 2 in ll_about select the two modes of MeAboutActivity.
                // user_id and isUserid tell it whose list to show.
                bundle.putInt("type", 1)
                bundle.putBoolean("isUserid", isUserid)
                bundle.putString("user_id", netWorkId)
                startAct(MeAboutActivity::class.java, bundle)
            }

        })
        (view!!.findViewById(R.id.ll_about) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                bundle.putBoolean("isUserid", isUserid)
                bundle.putString("user_id", netWorkId)
                startAct(MeAboutActivity::class.java, bundle)
            }
        })

    }

    //    获取网络数据
    private fun network(userId: String) {
        // The response arrives in _onNext, which writes to the views and to the cached fields that
        // the click handlers later read.
        WanService.meInfo(userId)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeBean>() {
                    override fun _onNext(t: MeBean?) {
                        // t is asserted non-null, and so is every string field read below except
                        // wechat. Only wechat falls back to an empty string when it is null.
                        GlideUtils.getImagHead((view!!.findViewById(R.id.head_me) as CircleImageView), t!!.avatar);
                        (view!!.findViewById(R.id.tv_me_name) as TextView).setText(t.nick_name);
                        nick_name = t.nick_name!!
                        head = t.avatar!!

                        // headImages holds the current avatar alone; an empty avatar leaves it empty.
                        headImages.clear()
                        if (!TextUtils.isEmpty(head)) {
                            headImages.add(head)
                        }
                        company_name = t.company_name!!
                        wxImg = t.wechat_code!!
                        gender = t.gender
                        birthday = t.birthday!!
                        job = t.job!!
                        gwei = t.position!!
                        if (t.wechat == null) {
                            wechat = ""
                        } else {
                            wechat = t.wechat!!
                        }
                        is_attention = t.is_attention

                        // Saves to SPUtils only when the profile shown is the signed-in user's
                        // own. qqOpenId and wxOpenId are also set only here, so for another user's
                        // profile they stay empty in the settings Bundle.
                        if (netWorkId.equals(SPUtils.getInstance().getString("user_id"))) {
                            SPUtils.getInstance().put("nick_name", nick_name)
                            SPUtils.getInstance().put("mobile", t.mobile!!)
                            SPUtils.getInstance().put("avatar", t.avatar!!)
                            SPUtils.getInstance().put("company_name", company_name)
                            SPUtils.getInstance().put("company_id", t.company_id)
                            SPUtils.getInstance().put("wechat_openid", t.wechat_openid!!)
                            SPUtils.getInstance().put("qq_openid", t.qq_openid!!)
                            qqOpenId = t.qq_openid!!
                            wxOpenId = t.wechat_openid!!
                            // Copies the current user_id into a second key, "user_ids", at the
                            // moment the own profile loads.
                            SPUtils.getInstance().put("user_ids", SPUtils.getInstance().getString("user_id"))
                        }


                        // The row is shown when position is non-empty but is never hidden again
                        // here, so a later response with an empty position leaves the old row
                        // visible.
                        if (!TextUtils.isEmpty(t.position)) {
                            (view!!.findViewById(R.id.tv_me_type) as TextView).setText(t.position);
                            (view!!.findViewById(R.id.rl_me_type) as RelativeLayout).setVisibility(View.VISIBLE)
                        }
                        // The follow button is shown only for a profile opened with a non-zero
                        // id. Its label follows is_attention: 0 shows "follow", anything else
                        // shows "followed".
                        if (!"0".equals(ids.toString())) {
                            (view!!.findViewById(R.id.tv_me_is_about) as TextView).setVisibility(View.VISIBLE)
                            if (is_attention == 0) {
                                (view!!.findViewById(R.id.tv_me_is_about) as TextView).setText(getString(R.string.gz))
                            } else {
                                (view!!.findViewById(R.id.tv_me_is_about) as TextView).setText(getString(R.string.finish_about))
                            }
                            (view!!.findViewById(R.id.tv_me_is_about) as TextView).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // is_attention and the label change together, only when the
                                    // request succeeds, so the next tap sends what the label shows.
                                    if (is_attention == 0) {
                                        userCommit(ids, 1)
                                    } else {
                                        userCommit(ids, 2)
                                    }
                                }

                            })
                        }
                        // The signature line is set only when sign is non-empty; otherwise the
                        // view keeps its previous text.
                        if (!TextUtils.isEmpty(t.sign)) {
                            (view!!.findViewById(R.id.tv_me_qm) as TextView).setText("个性签名: " + t.sign);
                        }
                        if (isUserid) {
                            (view!!.findViewById(R.id.tv_me_band_name) as TextView).setText(company_name);
                        }

                        (view!!.findViewById(R.id.tv_get_good_num) as TextView).setText(t.like_sum.toString());
                        (view!!.findViewById(R.id.tv_get_fs_num) as TextView).setText(t.share_sum.toString());
                        (view!!.findViewById(R.id.tv_get_about_num) as TextView).setText(t.attention_sum.toString());

                        set_company_name = t.set_company_name!!

                        // company_id decides which name the band-name view shows. For example,
                        // company_id 5 shows company_name with the icon, while company_id 0 shows
                        // set_company_name with the icon hidden. This runs after the isUserid
                        // branch above, so its text is what remains.
                        if (t.company_id > 0) {
                            (view!!.findViewById(R.id.iv_me_band_name) as ImageView).setVisibility(View.VISIBLE)
                            (view!!.findViewById(R.id.tv_me_band_name) as TextView).setText(company_name);
                        } else {
                            (view!!.findViewById(R.id.tv_me_band_name) as TextView).setText(set_company_name);
                            (view!!.findViewById(R.id.iv_me_band_name) as ImageView).setVisibility(View.GONE)
                        }
                    }


                })
    }

    /**
     * Requires a non-null result Intent when the result is OK, because of data!!. An empty or
     * missing path leaves the avatar unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("path")
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImagHead((view!!.findViewById(R.id.head_me) as CircleImageView), path)
                head = path
                headImages.clear()
                headImages.add(head)
            }
        }
        // Handled exactly like code 100: a non-empty path replaces the avatar and becomes the only
        // entry in headImages.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("path")
            if (!TextUtils.isEmpty(path)) {
                GlideUtils.getImagHead((view!!.findViewById(R.id.head_me) as CircleImageView), path)
                head = path
                headImages.clear()
                headImages.add(head)
            }
        }
    }

    //    用户关注接口
    fun userCommit(ids: Int, status: Int) {
        // Without a stored token the login screen opens and no request is sent.
        val token = SPUtils.getInstance().getString("token")
        if (TextUtils.isEmpty(token)) {
            startAct(LoginActivity::class.java)
        } else {
            // status 1 follows and status 2 unfollows, matching the two branches in _onNext.
            WanService.userCommit(4, ids, status)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<String>() {
                        override fun _onNext(t: String?) {
                            // status 1 sets is_attention to 1; any other status value resets it to
                            // 0 and shows the unfollowed label.
                            if (status == 1) {
                                is_attention = 1
                                (view!!.findViewById(R.id.tv_me_is_about) as TextView).setText(getString(R.string.finish_about))
                                AToast.showSuccess("关注成功")
                            } else {
                                is_attention = 0
                                (view!!.findViewById(R.id.tv_me_is_about) as TextView).setText(getString(R.string.gz))
                                AToast.showSuccess("您已取消关注")
                            }

                        }
                    })


        }

    }

    /**
     * Because the subscription is sticky, the last posted EventData is delivered again each time
     * onStart registers. Setting the value to "2" after handling an event changes the stored
     * object, so the same "about" or "update" event does not trigger another request on the next
     * start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            if ("about" == event.keys && "1" == event.value) {
                event.value = "2"
                // Only the three counters are refreshed; the other header views and the cached
                // fields are left as they were.
                WanService.meInfo(netWorkId)
                        .compose(RxSchedulersHelper.io_main())
                        .compose(RxResultHelper.handleResult())
                        .subscribe(object : RxObserver<MeBean>() {
                            override fun _onNext(t: MeBean?) {
                                (view!!.findViewById(R.id.tv_get_good_num) as TextView).setText(t!!.like_sum.toString());
                                (view!!.findViewById(R.id.tv_get_fs_num) as TextView).setText(t.share_sum.toString());
                                (view!!.findViewById(R.id.tv_get_about_num) as TextView).setText(t.attention_sum.toString());
                            }


                        })
            }
            if ("update" == event.keys && "1" == event.value) {
                event.value = "2"
                // Reloads the full profile, which also rewrites the cached fields and SPUtils when
                // the profile is the user's own.
                network(netWorkId)
            }
            // This event is not marked as handled, so each re-registration applies it again. A
            // value of "1" disables pull-to-refresh; any other value enables it.
            if ("StickyNavLayout" == event.keys) {
                if ("1" == event.value) {
                    (view!!.findViewById(R.id.refreshlayout_me) as SmartRefreshLayout).setEnableRefresh(false)
                } else {
                    (view!!.findViewById(R.id.refreshlayout_me) as SmartRefreshLayout).setEnableRefresh(true)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers any pending sticky EventData at once. Events posted between
        // onStop and the next onStart are not delivered then; only the last sticky one is.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop matches the registration in onStart, so StickyEvent only runs
        // while the fragment is started.
        EventBus.getDefault().unregister(this)
    }

}
