/*
 * Runs the home screen: a tab-linked ViewPager, a search entry, two header buttons that send
 * scroll-to-top events, and a refresh of the cached user profile. initData sets up the pager,
 * calls network(), and attaches the click handlers. network() copies the server's profile fields
 * into SPUtils, but only when a token is stored. EventBus registration follows onStart and onStop,
 * so the sticky subscriber runs only while the fragment is started. An "exit"/"1" event reruns
 * network(). gpsCheck and getLocation either show a GPS-settings dialog or attach a
 * satellite-status listener, and getLocation asks for location permission first if needed.
 */
package com.minotra.yunxx.ui.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.LocationManager
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.garriro.network.base.BaseMyFragment
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.SPUtils
import com.vondear.rxtool.RxLocationTool
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity
import com.minotra.yunxx.ui.home.adapter.HomePageAdapter
import com.minotra.yunxx.ui.me.bean.MeBean
import com.minotra.yunxx.utils.TabUtils

import kotlinx.android.synthetic.main.fg_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMyFragment() {

    /**
     * initData uses home_vp, home_tabs and the rl_home_* views, which come from this layout
     * through the fg_home synthetic import.
     */
    override fun getContentViewLayoutID(): Int {
        return R.layout.fg_home
    }

    /**
     * Null until initData assigns it.
     */
    var pageAdapter: HomePageAdapter? = null

    override fun initData() {

        // 设置显示在tab上的value
        pageAdapter = HomePageAdapter(childFragmentManager) // the pages are this fragment's own
        home_vp.adapter = pageAdapter
        // The adapter is set on home_vp first, so the tab strip can read its pages when it is
        // bound here.
        home_tabs.setViewPager(home_vp)
        TabUtils.setTabsValue(mContext, home_tabs, home_vp)
        // The pager opens on the second page (index 1). The header buttons check for index 0 to
        // choose between "top1" and "top".
        home_vp.currentItem = 1
        network()
        // This must be set before getLocation runs, because getLocation dereferences
        // locationManager with !!.
        locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        rl_home_soso.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startAct(HomeSosoActivity::class.java)
            }
        })
        rl_home_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap posts only if it comes within 2000 ms of the last recorded tap. For
                // example, taps at 5000 and 6500 give a gap of 1500, so the second tap posts.
                // Because mExitTime starts at 0, the first tap always just records the time. A
                // post does not reset mExitTime, so a third tap inside the same window posts
                // again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    mExitTime = System.currentTimeMillis()
                } else {
                    if (home_vp.currentItem == 0) {
                        val data = EventData()
                        data.keys = "top1"
                        data.value = "1"
                        // A sticky post is kept by EventBus, so a subscriber with sticky=true that
                        // registers later still receives the latest EventData.
                        EventBus.getDefault().postSticky(data)
                    } else {
                        val data = EventData()
                        data.keys = "top"
                        data.value = "1"
                        EventBus.getDefault().postSticky(data)
                    }
                }
            }
        })
        // This button behaves the same as rl_home_left and shares mExitTime with it, so tapping
        // left and then right within 2000 ms also posts.
        rl_home_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    mExitTime = System.currentTimeMillis()
                } else {
                    if (home_vp.currentItem == 0) {
                        val data = EventData()
                        data.keys = "top1"
                        data.value = "1"
                        EventBus.getDefault().postSticky(data)
                    } else {
                        val data = EventData()
                        data.keys = "top"
                        data.value = "1"
                        EventBus.getDefault().postSticky(data)
                    }
                }
            }
        })

    }

    private fun gpsCheck() {
        // When GPS is off, the dialog is shown and location setup stops there. getLocation runs
        // only when GPS is already enabled.
        if (!RxLocationTool.isGpsEnabled(mContext)) {
            val materialDialog = MaterialDialog.Builder(mContext)
                    .title("GPS未打开")
                    .content("您需要在系统设置中打开GPS方可采集数据")
                    .positiveText("去设置")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            RxLocationTool.openGpsSettings(mContext)
                        }
                    }).build()
            // With both of these set to false, the dialog cannot be closed by an outside touch or
            // by the back key; only the positive button acts.
            materialDialog.setCanceledOnTouchOutside(false)
            materialDialog.setCancelable(false)
            materialDialog.show()
        } else {
            getLocation()
        }
    }


    /**
     * Holds the time of the last recorded header tap, in epoch milliseconds, and is shared by both
     * header buttons.
     */
    var mExitTime: Long = 0
    private var locationManager: LocationManager? = null
    private fun getLocation() {
        // The permission request runs only when both fine and coarse location are denied. The
        // early return means no listener is attached on this call.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val requestCode = 1;
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
            return
        }

        locationManager!!.addGpsStatusListener(object : GpsStatus.Listener {
            override fun onGpsStatusChanged(event: Int) {
                when (event) {
                    GpsStatus.GPS_EVENT_FIRST_FIX -> println("GPS_EVENT_FIRST_FIX")
                    GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                        println("GPS_EVENT_SATELLITE_STATUS")
                        // Fine location is checked again before getGpsStatus, which needs it.
                        // getSatellites is then walked one item at a time to count the satellites.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            var gpsStatus = locationManager!!.getGpsStatus(null)
                            //创建一个迭代器保存所有卫星
                            val iters = gpsStatus.getSatellites().iterator()
                            var count = 0
                            while (iters.hasNext()) {
                                count++
                                iters.next()
                            }
                        }
                    }
                    GpsStatus.GPS_EVENT_STARTED -> println("GPS_EVENT_STARTED")
                    GpsStatus.GPS_EVENT_STOPPED -> println("GPS_EVENT_STOPPED")
                }
            }
        })


    }

    private fun network() {
        // TextUtils.isEmpty treats both null and "" as empty, so without a token no request is
        // made.
        val token = SPUtils.getInstance().getString("token")
        if (!TextUtils.isEmpty(token)) {
            val user_id = SPUtils.getInstance().getString("user_id")
            WanService.meInfo(user_id)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<MeBean>() {
                        // Every field marked with !! must be present in the response. A null field
                        // throws at its put, and the puts after it are skipped.
                        override fun _onNext(meBean: MeBean?) {
                            SPUtils.getInstance().put("nick_name", meBean!!.nick_name!!)
                            SPUtils.getInstance().put("mobile", meBean.mobile!!)
                            SPUtils.getInstance().put("avatar", meBean.avatar!!)//头像
                            SPUtils.getInstance().put("company_name", meBean.company_name!!)
                            SPUtils.getInstance().put("company_id", meBean.company_id)
                            SPUtils.getInstance().put("wechat_openid", meBean.wechat_openid!!)//微信绑定
                            SPUtils.getInstance().put("qq_openid", meBean.qq_openid!!)

                            // Saves the user_id the profile was fetched for under the key
                            // user_ids.
                            SPUtils.getInstance().put("user_ids", SPUtils.getInstance().getString("user_id"))
                        }
                    })
        }

    }

    /**
     * With sticky=true, register() delivers the last sticky EventData at once. This includes the
     * "top"/"top1" events this fragment posts itself, which it ignores here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        if (event != null) {
            if ("exit" == event.keys && "1" == event.value) {
                network()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A retained "exit"/"1" sticky event is delivered again on each onStart, so network() runs
        // again each time the fragment starts.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
