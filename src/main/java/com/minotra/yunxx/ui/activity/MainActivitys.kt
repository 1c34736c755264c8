/*
 * Hosts the app's main screen: a bottom tab bar with two fragment tabs around a middle action
 * slot, plus start-up work. onCreate registers an exit broadcast receiver, builds the tabs, fires
 * a config request that stores server values in SPUtils and may offer an APK download, and shows a
 * consent dialog until the user agrees. The middle action sends the user to login when no token is
 * stored; otherwise it goes through a storage-permission check to a dialog that opens one of two
 * publish screens. EventBus registration follows onStart/onStop, the receiver follows
 * onCreate/onDestroy, and back needs two presses within two seconds to finish.
 */
package com.minotra.yunxx.ui.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.garriro.network.widget.MainNavigateTabBar
import com.minotra.yunxx.R
import com.minotra.yunxx.app.Constants
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.activity.AboutFbRepintActivity
import com.minotra.yunxx.ui.about.activity.AboutFbRepintDetailActivity
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.bean.MeConfigBean
import com.minotra.yunxx.ui.fragment.HomeFragment
import com.minotra.yunxx.ui.fragment.MeFragment
import com.minotra.yunxx.ui.login.activity.LoginActivity
import com.minotra.yunxx.ui.me.activity.MeHelpActivity
import com.minotra.yunxx.utils.VersionDialog
import com.minotra.yunxx.utils.VersionUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivitys : AppCompatActivity() {
    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always count as a first tap.
     */
    var mExitTime: Long = 0
    private var mNavigateTabBar: MainNavigateTabBar? = null

    /**
     * lateinit, so onDestroy relies on registerBroadcast having run in onCreate before it
     * unregisters.
     */
    private lateinit var receiver:MyReceiver
    /**
     * Listens for the "exit_app" action so any sender of that broadcast can close this screen
     * through MyReceiver.
     */
    private fun registerBroadcast(){
        receiver=MyReceiver()
        var filter= IntentFilter()
        filter.addAction("exit_app")
        registerReceiver(receiver,filter)
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering before super keeps the receiver
        // from outliving the activity.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    public override fun onStart() {
        super.onStart()
        // Registering here delivers the latest sticky EventData to StickyEvent every time the
        // screen becomes visible.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        // Unregistering on stop means events posted while the screen is hidden are missed, except
        // sticky ones, which arrive again on the next onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Filled from the config response and also copied into SPUtils, where the agreement link in
     * showStart reads it.
     */
    var register_url = "";
    /**
     * Captured once when the activity object is created, before onCreate; onNewIntent compares it
     * with the current stored token to detect a changed session.
     */
    private val token = SPUtils.getInstance().getString("token")

    /** Brought back (singleTask) after a login or register: a new home screen for the user, as after a logout. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (token != SPUtils.getInstance().getString("token")) {
            // NEW_TASK plus CLEAR_TASK drops the whole back stack and creates a fresh instance, so
            // this instance's stale token snapshot is discarded with it.
            startActivity(Intent(this, MainActivitys::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        registerBroadcast()
        mNavigateTabBar = findViewById<View>(R.id.mainTabBar) as MainNavigateTabBar

        // Called even on first launch, when savedInstanceState is null; it pairs with
        // onSaveInstanceState so the selected tab survives recreation.
        mNavigateTabBar!!.onRestoreInstanceState(savedInstanceState)

        mNavigateTabBar!!.addTab(
            HomeFragment::class.java, MainNavigateTabBar.TabParam(
                R.mipmap.about_nomer,
                R.mipmap.about_select,
                TAG_PAGE_HOME
            )
        )
        // The middle slot has no fragment and zero icon ids, so it acts only as a placeholder
        // between the two real tabs.
        mNavigateTabBar!!.addTab(null, MainNavigateTabBar.TabParam(0, 0, TAG_PAGE_PUBLISH))

        mNavigateTabBar!!.addTab(
            MeFragment::class.java, MainNavigateTabBar.TabParam(
                R.mipmap.me_nomer,
                R.mipmap.me_select,
                TAG_PAGE_PERSON
            )
        )

        mNavigateTabBar!!.setTabSelectListener1(object :
            MainNavigateTabBar.OnTabSelectedListener1 {
            override fun onTabSelected1(viewHolder: MainNavigateTabBar.ViewHolder?) {
                // This callback always opens login, whatever token is stored.
                startAct(LoginActivity::class.java)
            }
        })

        // Runs asynchronously; showStart below may open before the response has stored
        // register_url.
        netWorkUserInfo()

        mNavigateTabBar!!.setTabSelectListener(object :
            MainNavigateTabBar.OnTabSelectedListener {
            override fun onTabSelected(viewHolder: MainNavigateTabBar.ViewHolder?) {


            }
        })

        // The consent dialog appears on every launch until its agree button saves "start" as true.
        var start = SPUtils.getInstance().getBoolean("start")
        if (!start){
            showStart()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stores the tab bar's state after super so onRestoreInstanceState in onCreate can read it
        // back.
        mNavigateTabBar!!.onSaveInstanceState(outState)
    }

    fun onClickPublish(v: View) {
        // An empty token means not logged in, so the user goes to login instead of the publish
        // flow.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            startAct(LoginActivity::class.java)
        } else {
           checkPermission()
        }
    }


    /**
     * Shared launcher for screens that need extras; a null bundle is skipped, and the same slide
     * animation as the single-argument overload follows startActivity.
     */
    fun startAct(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent)
        overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }

    /**
     * 通用启动activity
     *
     * @param clz
     */
    fun startAct(clz: Class<*>) {
        val intent = Intent(this, clz)
        startActivity(intent)
        overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }



    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With the permission already granted the dialog opens at once; otherwise it is built
            // later in onRequestPermissionsResult once the user grants it.
            if (ContextCompat.checkSelfPermission(
                    this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                val view = View.inflate(this, R.layout.dialog_about_fb, null)
                val dialog = DialogUtils.defult(this, view)

                val rl_closed = view.findViewById<RelativeLayout>(R.id.rl_about_fb_closed)
                rl_closed.setOnClickListener { dialog.dismiss() }
                val ll_zz = view.findViewById<LinearLayout>(R.id.ll_about_zz)
                ll_zz.setOnClickListener {
                    dialog.dismiss()
                    val bundle = Bundle()
                    // The first publish option sends type 2 with main=true to the first screen.
                    bundle.putInt("type", 2)
                    bundle.putBoolean("main", true)
                    startAct(AboutFbRepintActivity::class.java, bundle)
                }
                val ll_yc = view.findViewById<LinearLayout>(R.id.ll_about_yc)
                ll_yc.setOnClickListener {  dialog.dismiss()
                    val bundle = Bundle()
                    // The second option sends type 1 plus yc=1 and main=true to the detail screen.
                    bundle.putInt("type", 1)
                    bundle.putInt("yc", 1)
                    bundle.putBoolean("main", true)
                    startAct(AboutFbRepintDetailActivity::class.java, bundle)}

            } else {
                // The request code must match REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE so
                // the result callback builds the same dialog.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    , REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE
                )
            }
        }
    }


    /**
     * Sticky and on the main thread: the last posted EventData is delivered on each register in
     * onStart, even if it was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun StickyEvent(event: EventData?) {
        if(event!=null){
            if ("main_finish" == event.keys) {
                if ("1" == event.value) {
                }
            }
            if ("about" == event.keys) {
                if ("1" == event.value) {
                }

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t shows the toast and records t; a press at t+1500
            // finishes, while a press at t+2500 shows the toast again and resets the timer.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                AToast.show("再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Back presses are consumed here, so the default back handling never runs.
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Labels used as the tags of the three tab bar entries added in onCreate.
         */
        private var TAG_PAGE_HOME = "发现"
        private var TAG_PAGE_PUBLISH = "发布"
        private var TAG_PAGE_PERSON = "我的"
    }


    private fun netWorkUserInfo() {
        WanService.meConfig()
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<MeConfigBean>() {
                override fun _onNext(aboutMeBean: MeConfigBean) {
                    val androidVersion = aboutMeBean.getVersion()
                    val androidName = aboutMeBean.getV_name()
                    val phone = aboutMeBean.getPhone()

                    register_url = aboutMeBean.getRegister_url()
                    // Persisted so that showStart and later launches can read these values without
                    // a new request.
                    SPUtils.getInstance().put("register_url",register_url)
                    SPUtils.getInstance().put("phone",phone)
                    val localVersion =
                        VersionUtils.getLocalVersion(this@MainActivitys)
                    // An update is offered only when the server version is strictly greater than
                    // the installed one; equal versions do nothing.
                    if (androidVersion > localVersion) {
                        //有版本更新
                        val apkUrl =  Constants.BASE +"public/andriod/yunxiuxiu.apk";
                        // Passed as non-forced, so the version dialog can be cancelled by touching
                        // outside it.
                        loadVersion("有新版本需要更新", apkUrl, false)
                    }

                }
            })
    }


    /**
     * Declared after its first use in checkPermission; as a property it is set on construction, so
     * that order is harmless.
     */
    private val REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 2
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first result is checked, since just one permission was requested.
            if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Builds the same publish dialog as checkPermission, now that storage access has
                // been granted.
                if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
                    val view = View.inflate(this, R.layout.dialog_about_fb, null)
                    val dialog = DialogUtils.defult(this, view)

                    val rl_closed = view.findViewById<RelativeLayout>(R.id.rl_about_fb_closed)
                    rl_closed.setOnClickListener { dialog.dismiss() }
                    val ll_zz = view.findViewById<LinearLayout>(R.id.ll_about_zz)
                    ll_zz.setOnClickListener {
                        dialog.dismiss()
                        val bundle = Bundle()
                        bundle.putInt("type", 2)
                        bundle.putBoolean("main", true)
                        startAct(AboutFbRepintActivity::class.java, bundle)
                    }
                    val ll_yc = view.findViewById<LinearLayout>(R.id.ll_about_yc)
                    ll_yc.setOnClickListener {  dialog.dismiss()
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        bundle.putInt("yc", 1)
                        bundle.putBoolean("main", true)
                        startAct(AboutFbRepintDetailActivity::class.java, bundle)}

                }
            }
        }
    }

    /**
     * 更新版本
     * @param content
     * @param url
     * @param isConstraint
     */
    private fun loadVersion(content: String, url: String, isConstraint: Boolean) {
        // downloadOnly with UIData skips any version-check request and goes straight to
        // downloading the given URL.
        val builder = AllenVersionChecker
            .getInstance()
            .downloadOnly(UIData.create().setDownloadUrl(url))
        if (isConstraint) {
            // An empty force-update listener still puts the checker into forced mode when
            // isConstraint is true.
            builder.setForceUpdateListener { }
        }
        // Forced redownload ignores any previously downloaded APK, and progress shows both in a
        // dialog and in a notification.
        builder.setForceRedownload(true)
            .setShowDownloadingDialog(true)
            .setShowNotification(true)
            .setShowDownloadFailDialog(true)
            .setCustomVersionDialogListener(CustomVersionDialogListener { context, versionBundle ->
                val dialog =
                    VersionDialog(context, R.style.Dialog, R.layout.dialog_version_submit)
                // Forced updates cannot be dismissed by tapping outside; optional ones can.
                dialog.setCanceledOnTouchOutside(!isConstraint)
                val tv_msg = dialog.findViewById<TextView>(R.id.dialog_case_msg)
                tv_msg.text = content
                // The returned dialog replaces the library's default version prompt.
                dialog
            }).excuteMission(this)
    }

    fun showStart(){
        val view = View.inflate(this, R.layout.pop_login, null)
        val dialogs = DialogUtils.defultCenterLogin(this, view)
        var str1: String = "请您务必阅读、充分理解用户协议和隐私政策各条款。您可以阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务"

        val sps_1 = SpannableStringBuilder(str1)
        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener{
           dialogs.dismiss()
           // Saving the flag is what stops onCreate from showing this dialog again on later
           // launches.
           SPUtils.getInstance().put("start",true)
        }
        view.findViewById<TextView>(R.id.tv_esc).setOnClickListener{
            dialogs.dismiss()
            // Declining closes the activity without saving the flag, so the dialog returns on the
            // next launch.
            finish()
        }

        // Size 40 in pixels across the whole text, since the single-argument constructor does not
        // use dip.
        val total = AbsoluteSizeSpan(40)
        sps_1.setSpan(total, 0, str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val foreColor = ForegroundColorSpan(Color.parseColor("#3072F6"))
        // Colours from index 41 to the end; the span from 42 below overlaps it on everything after
        // index 41.
        sps_1.setSpan(foreColor, 41, str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        }

        val strikethroughSpan = StrikethroughSpan()
        val underlineSpan = UnderlineSpan()
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putBoolean( "link",true)
                // Reads the URL saved by netWorkUserInfo, which may still be from an earlier run
                // if this launch's request has not returned.
                bundle.putString( "url",SPUtils.getInstance().getString("register_url"))
                bundle.putString( "title",getString(R.string.xy3))
                startAct(MeHelpActivity::class.java, bundle)

            }

            override fun updateDrawState(ds: TextPaint) {
                ds?.color = Color.parseColor("#FF4B4C")
                ds?.isUnderlineText = false
            }
        }

        val emptySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds?.color = Color.parseColor("#3072F6")
                ds?.isUnderlineText = false
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putBoolean( "link",true)
                // The privacy page is a bundled asset, so it opens without network access.
                bundle.putString( "url", "file:///android_asset/web/language_master_terms.html")
                bundle.putString( "title","云咻咻隐私政策")
                startAct(MeHelpActivity::class.java, bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds?.color = Color.parseColor("#FF4B4C")
                ds?.isUnderlineText = false

            }
        }




        // In str1, index 29 up to 35 covers the first bracketed title and 36 up to 42 the second;
        // the ranges are end-exclusive.
        sps_1.setSpan(agreementSpan, 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Start and end are both 36, so this span covers no characters.
        sps_1.setSpan(emptySpan, 36, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sps_1.setSpan(privacySpan, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foreColors = ForegroundColorSpan(Color.parseColor("#333333"))
        sps_1.setSpan(foreColors, 42, str1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        view.findViewById<TextView>(R.id.tv_1).movementMethod =LinkMovementMethod.getInstance()

        view.findViewById<TextView>(R.id.tv_1).text = sps_1

    }


    inner class MyReceiver :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // Only the "exit_app" action closes the activity; the filter in registerBroadcast
            // admits only that action as well.
            if (intent.action == "exit_app"){
                finish()
            }
        }
    }
}
