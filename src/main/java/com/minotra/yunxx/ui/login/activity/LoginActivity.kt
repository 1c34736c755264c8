/*
 * Runs a sign-in screen that accepts either a phone number and password or a QQ or WeChat
 * authorization through ShareSDK. Password sign-in checks the two fields, then calls
 * WanService.login. Third-party sign-in starts an authorization whose listener callbacks are
 * forwarded as Messages to mHandler, which then calls WanService.otherLogin. When a token comes
 * back, both paths store token, user_id, mobile and refresh_token in SPUtils and open
 * MainActivitys, and a third-party account without a token is sent to RegisterActivity instead.
 * While started, the screen also receives sticky EventData events that either mark it as opened by
 * a logout or close it.
 */
package com.minotra.yunxx.ui.login.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.ALog
import com.garriro.network.utils.AToast
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.activity.MainActivitys
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.login.bean.RegisterBean
import com.minotra.yunxx.ui.me.activity.MeHelpActivity

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseMyActivity(), PlatformActionListener {
    /**
     * Gender code forwarded to registration: "m" gives 1, "f" gives 2 and any other value gives 0,
     * set in the success branch of mHandler.
     */
    var sex: Int = 0
    /**
     * Platform code, 1 for WeChat and 2 for QQ, set before authorize. It is read only when the
     * success message is handled, so it holds whichever button was pressed last at that moment.
     */
    var type: Int = 0
    /**
     * Text label derived next to sex; it is written here but never read.
     */
    private var userGender: String? = null
    /**
     * True while the password is masked; each tap on rl_login_look_pwd flips it together with the
     * input type and icon.
     */
    var isOpeanPwd = true
    /**
     * Set by a sticky "exit" event and read by onBackPressed.
     */
    var isOpenMain: Boolean = false
    /**
     * Each listener callback only posts a Message, so the work runs on the thread that created
     * mHandler in initData. The codes are 1 for success, 2 for error and 3 for cancel. The result
     * map is not used; the handler reads the profile from platform.db instead.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        val message = Message.obtain()
        message.what = 1
        message.obj = platform
        // The !! throws if a callback arrives before initData has assigned mHandler.
        mHandler!!.sendMessage(message)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        val message = Message.obtain()
        message.what = 3
        message.obj = platform
        mHandler!!.sendMessage(message)
    }

    /**
     * Posts code 2 first, then logs; a null throwable would throw on the log line after the
     * message is already queued.
     */
    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        val message = Message.obtain()
        message.what = 2
        message.obj = platform
        mHandler!!.sendMessage(message)
        ALog.d("授权失败" + throwable!!.message)
    }

    /**
     * Nullable only because it is assigned in initData rather than at construction; the three
     * callbacks dereference it with !!.
     */
    private var mHandler: Handler? = null
    override fun getLayoutRes(): Int = R.layout.activity_login

    override fun initData() {
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        //授权成功返回第三方平台登录信息
                        val platform = msg.obj as Platform
                        // platform.db holds the profile stored by the authorization that showUser
                        // started.
                        val userId = platform.db.userId//获取用户id
                        val userName = platform.db.userName//获取用户名
                        val userIcon = platform.db.userIcon//获取用户头像
                        userGender = platform.db.userGender//获取用户性别
                        // Example: "f" sets sex to 2, while an empty or unknown gender sets it to
                        // 0.
                        if ("m" == userGender) {
                            userGender = "男"
                            sex = 1
                        } else if ("f" == userGender) {
                            userGender = "女"
                            sex = 2
                        } else {
                            userGender = "保密"
                            sex = 0
                        }

                        // Looks up the third-party userId with the platform code; an empty token
                        // in the reply means no account is linked to it yet.
                        WanService.otherLogin(userId, type).compose(RxSchedulersHelper.io_main())
                                .compose(RxResultHelper.handleResult())
                                .subscribe(object : RxObserver<RegisterBean?>() {
                                    override fun _onNext(t: RegisterBean?) {
                                        // dismiss() on every branch pairs with the show() called
                                        // when a QQ or WeChat button was pressed.
                                        if (TextUtils.isEmpty(t!!.token)) {
                                            dismiss()
                                            val bundle = Bundle()
                                            // These keys carry the third-party identity, profile
                                            // and platform code into RegisterActivity.
                                            bundle.putBoolean("otherLogin", true)
                                            bundle.putString("userId", userId)
                                            bundle.putString("userName", userName)
                                            bundle.putString("userIcon", userIcon)
                                            bundle.putInt("sex", sex)
                                            bundle.putInt("otherType", type)
                                            startAct(RegisterActivity::class.java, bundle)
                                        } else {

                                            // finish() does not stop this method, so the stores
                                            // and the start of MainActivitys below still run.
                                            finish()
                                            dismiss()
                                            // token and refresh_token are forced non-null with !!,
                                            // while user_id is stored as text.
                                            SPUtils.getInstance().put("token", t.token!!)
                                            SPUtils.getInstance()
                                                    .put("user_id", t.user_id.toString())
                                            SPUtils.getInstance().put("mobile", t.mobile)
                                            SPUtils.getInstance()
                                                    .put("refresh_token", t.refresh_token!!)
                                            startAct(MainActivitys::class.java)
                                        }
                                    }

                                    // Keeps the observer's default error handling, then dismisses
                                    // so the progress call is balanced on failure too.
                                    override fun onError(throwable: Throwable) {
                                        super.onError(throwable)
                                        dismiss()
                                    }
                                })


                    }
                    // Error and cancel only report and dismiss; sex, type and userGender keep
                    // their old values.
                    2 -> {
                        AToast.show("授权登陆失败")
                        dismiss()
                    }
                    3 -> {
                        AToast.show("授权登陆取消")
                        dismiss()
                    }
                }
            }
        }
        setShow(true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.login)
        val relTitle = findViewById<View>(R.id.rl_title)
        relTitle.setBackgroundColor(resources.getColor(R.color.white))


        findViewById<EditText>(R.id.et_login_phone).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {

                    }

                    override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        // The clear button is shown only while the phone field has text. For
                        // example, deleting the last character hides it.
                        if (TextUtils.isEmpty(s)) {
                            findViewById<RelativeLayout>(R.id.rl_login_clear_phone).visibility =
                                    View.GONE
                        } else findViewById<RelativeLayout>(R.id.rl_login_clear_phone).visibility =
                                View.VISIBLE

                    }

                })

        findViewById<RelativeLayout>(R.id.rl_login_clear_phone).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Clearing the text fires onTextChanged above, which hides this button
                        // again.
                        findViewById<EditText>(R.id.et_login_phone).setText("")
                    }

                })
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })

        findViewById<TextView>(R.id.tv_to_register).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // An empty bundle opens plain registration; the forgot-password link
                        // reuses RegisterActivity with "updatePwd".
                        val bandle = Bundle()
                        startAct(RegisterActivity::class.java, bandle)
                    }

                })

        findViewById<LinearLayout>(R.id.ll_qq_login).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // show() comes after authorization starts; one of the handler's three
                        // branches dismisses it.
                        loginByQQ()
                        show()
                    }

                })
        findViewById<LinearLayout>(R.id.ll_wx_login).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        loginByWeixin()
                        show()
                    }

                })

        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val bandle = Bundle()
                        bandle.putBoolean("updatePwd", true)
                        startAct(RegisterActivity::class.java, bandle)
                    }

                })


        findViewById<RelativeLayout>(R.id.rl_login_look_pwd).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (isOpeanPwd) {
                            // TYPE_CLASS_TEXT alone shows plain text, and adding
                            // TYPE_TEXT_VARIATION_PASSWORD masks it again.
                            findViewById<EditText>(R.id.et_login_pwd).inputType =
                                    InputType.TYPE_CLASS_TEXT
                            findViewById<ImageView>(R.id.iv_login_look_pwd).setImageResource(
                                    R.mipmap.login_pwd
                            )
                            isOpeanPwd = false
                        } else {
                            findViewById<EditText>(R.id.et_login_pwd).inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            findViewById<ImageView>(R.id.iv_login_look_pwd).setImageResource(
                                    R.mipmap.login_pwd_look
                            )
                            isOpeanPwd = true
                        }
                        // Keeps the cursor at the end of the text after the input type changes.
                        findViewById<EditText>(R.id.et_login_pwd).setSelection(
                                findViewById<EditText>(R.id.et_login_pwd).text.length
                        )
                    }

                })

        findViewById<TextView>(R.id.tv_login_commit).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        login()
                    }

                })


        findViewById<RelativeLayout>(R.id.rl_login_user).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val bundle= Bundle()
                bundle.putBoolean("link",true)
                // The agreement URL is whatever was saved under "register_url" in SPUtils.
                bundle.putString("url",SPUtils.getInstance().getString("register_url"))
                bundle.putString("title",getString(R.string.xy3))
                startAct(MeHelpActivity::class.java,bundle)
            }

        })
        findViewById<RelativeLayout>(R.id.rl_login_ysi).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val bundle= Bundle()
                bundle.putBoolean("link",true)
                // The privacy page is loaded from the app's bundled assets rather than from the
                // network.
                bundle.putString("url","file:///android_asset/web/language_master_terms.html")
                bundle.putString("title","云咻咻隐私政策")
                startAct(MeHelpActivity::class.java,bundle)
            }
        })
    }

    /***
     * 微信登录
     * */
    private fun loginByWeixin() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform!!.platformActionListener = this
        platform.SSOSetting(false)
        // Only a toast is shown here; type is still set and authorize still runs.
        if (!platform.isClientValid) {
            AToast.show("微信未安装,请先安装微信")
        }
        // Set before authorize so the success handler sends the right platform code.
        type = 1
        authorize(platform)

    }


    /***
     * qq登录
     * */
    private fun loginByQQ() {
        // Set first, like the WeChat path, so the code is in place before the authorization
        // starts.
        type = 2
        val platform = ShareSDK.getPlatform(QQ.NAME)
        platform.platformActionListener = this
        platform.SSOSetting(false)
        if (!platform.isClientValid) {
            AToast.show("qq未安装,请先安装qq")
        }
        authorize(platform)
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private fun authorize(plat: Platform?) {
        if (plat == null) {
            return
        }
        // Removes any stored authorization so that showUser does not reuse an earlier one.
        if (plat.isAuthValid) {//判断是否授权
            plat.removeAccount(true) //移除授权
        }

        // Requests the signed-in user's profile; the outcome comes back through onComplete,
        // onError or onCancel.
        plat.showUser(null)
    }

    private fun login() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        val phone = findViewById<EditText>(R.id.et_login_phone).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.et_login_pwd).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            AToast.show("手机号码不能为空")
            return
        }

        // Example: an 11-character value starting with "1" passes, but a 10-character value or one
        // starting with "0" is rejected before any request is made.
        if (!(phone.startsWith("1") && phone.length == 11)) {
            AToast.show("手机号码不正确")
            return
        }

        if (TextUtils.isEmpty(pwd)) {
            AToast.show("密码不能为空")
            return
        }

        login(phone, pwd)
    }

    private fun login(phone: String, pwd: String) {
        // Shown before the request; both _onNext and onError dismiss it.
        show()
        WanService.login(phone, pwd).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<RegisterBean?>() {
                    override fun _onNext(t: RegisterBean?) {
                        // Applies the same storage and navigation as the third-party branch when
                        // it returns a token.
                        finish()
                        dismiss()
                        SPUtils.getInstance().put("token", t!!.token!!)
                        SPUtils.getInstance().put("user_id", t.user_id.toString())
                        SPUtils.getInstance().put("mobile", t.mobile)
                        SPUtils.getInstance().put("refresh_token", t.refresh_token!!)
                        startAct(MainActivitys::class.java)
                        //登录成功后跳转到首页，关闭当前页面
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        dismiss()
                    }
                })
    }

    /** Opened by a logout ("exit"), which closed Main with every screen: back opens a new Main. */
    override fun onBackPressed() {
        // Starts MainActivitys first, then lets the default back behaviour close this screen.
        if (isOpenMain) startAct(MainActivitys::class.java)
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events arrive only while the screen is
        // started. Being sticky, the last posted event is delivered again on each registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        event?.apply {
            // Setting the value to "2" stops later deliveries of the same sticky object from
            // matching again.
            if ("exit" == event.keys && "1" == event.value) {
                isOpenMain = true
                event.value = "2"
            }
            // This value is not reset, so the screen finishes on every registration while that
            // sticky event still holds "1".
            if ("closed_login" == event.keys && "1" == event.value) {
                finish()
            }
        }
    }
}
