/*
 * Drives one screen that serves four flows chosen by intent extras: registration, password reset,
 * binding a phone after a third-party login, and changing the stored phone number. initData reads
 * the extras once and adjusts the titles and the password row. It also sets the mode fields type,
 * updatePwd, otherLogin and types, which the click handlers read later. The get-code button
 * validates the phone and requests an SMS of the current type, and commit dispatches to
 * updatePhone, otherRigister or register. Sign-in flows store the session and post a sticky
 * closed_login event, while password and phone changes end in onClicks.
 */
package com.minotra.yunxx.ui.login.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.CountDownTimerUtils
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.activity.MainActivitys
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.login.bean.RegisterBean
import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseMyActivity() {
    /**
     * Created on the first code request that passes validation and reused after that, so repeated
     * taps restart the same timer bound to the get-code view.
     */
    private var countDownTimerUtils: CountDownTimerUtils? = null
    var updatePwd = false
    /**
     * Sent with every SMS request. It stays 1 in phone-change mode because only the types <= 0
     * branch changes it. If both otherLogin and updatePwd are set, the later updatePwd block wins
     * and it ends as 3.
     */
    var type = 1   //获取短信的type 注册1,修改密码3,第三方绑定4
    var otherLogin = false

    override fun initData() {
        setShow(true)
        //1:修改手机号码
        types = intent.getIntExtra("type", 0)
        if (types <= 0) {
            tv_title.text = "注册"
            updatePwd = intent.getBooleanExtra("updatePwd", false)
            otherLogin = intent.getBooleanExtra("otherLogin", false)
            //其他方式登录
            if (otherLogin) {
                // Bind mode hides the password row because otherRigister never reads a password.
                rl_register_pwd.visibility = View.GONE
                view_register_pwd.visibility = View.GONE
                type = 4
                tv_title.text = "绑定手机号"
                tv_register_commit.text = "确认"
            }
            //忘记密码
            val forgetpwd = intent.getBooleanExtra("forgetpwd", false)
            // Runs after the otherLogin block, so with both flags set, its title and type
            // overwrite the binding ones. Commit still routes to otherRigister, because otherLogin
            // is checked first.
            if (updatePwd) {
                if (forgetpwd) {
                    tv_title.text = "重置登录密码"
                    tv_register_commit.text = "确认"
                } else {
                    tv_title.text = "忘记密码"
                    tv_register_commit.text = "确认"
                }
                //修改
                type = 3
            }

        } else if (types == 1) {
            tv_title.text = "修改手机号码"
            et_register_phone.hint = "请输入新的手机号码"
            rl_register_pwd.visibility = View.GONE
            tv_register_commit.text = getString(R.string.enter1)
        }

        onClick()
        addText()
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_register
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        var phone = et_register_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            AToast.show("手机号码不能为空")
            return
        }
        // Accepts any 11-character string that starts with 1. For example, 12345678901 passes,
        // while 2345678901 fails on length.
        if (!phone.startsWith("1") || phone.length != 11) {
            AToast.show("手机号码不正确")
            return
        }
        if (countDownTimerUtils == null) {
            countDownTimerUtils =
                CountDownTimerUtils(tv_register_get_code, 60000, 1000)
        }
        // onFinish runs before every start, and runs again in onError when the send fails.
        countDownTimerUtils!!.onFinish()
        countDownTimerUtils!!.start()
        // The countdown starts before the request goes out, and a successful response is ignored
        // since _onNext is empty.
        WanService.sendMsg(phone, type).compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<String>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    countDownTimerUtils!!.onFinish()
                }

                override fun _onNext(t: String?) {
                }
            })
    }

    /**
     * 注册
     */
    private fun register() {
        var pwd = et_register_pwd.text.toString().trim()
        var code = et_register_code.text.toString().trim()
        var phone = et_register_phone.text.toString().trim()

        if (TextUtils.isEmpty(phone)) {
            AToast.show("手机号码不能为空")
            return
        }
        if (!phone.startsWith("1") || phone.length != 11) {
            AToast.show("手机号码不正确")
            return
        }
        if (TextUtils.isEmpty(code)) {
            AToast.show("验证码不能为空")
            return
        }
        // The password is required in both registration and reset modes. In reset mode it is sent
        // to updatePwd as the new password.
        if (TextUtils.isEmpty(pwd)) {
            AToast.show("密码不能为空")
            return
        }
        // Paired with dismiss() in both callbacks of whichever request follows.
        show()
        if (updatePwd) {
            WanService.updatePwd(phone, pwd, code).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {
                    override fun _onNext(t: String?) {
                        AToast.show("修改密码成功")
                        dismiss()
                        // A successful reset ends with the full logout, so the user must sign in
                        // again with the new password.
                        onClicks()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismiss()
                    }

                })

        } else {
            WanService.register(phone, pwd, code).compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<RegisterBean>() {
                    override fun _onNext(t: RegisterBean) {
                        // The !! throws if token or refresh_token comes back null. The new user
                        // stays logged in: as after binding, the login screen closes and Main opens.
                        SPUtils.getInstance().put("token", t.token!!)
                        SPUtils.getInstance().put("user_id", t.user_id.toString())
                        SPUtils.getInstance().put("refresh_token", t.refresh_token!!)
                        SPUtils.getInstance().put("mobile", t.mobile)
                        val data = Intent()
                        data.putExtra("register_finish", true)
                        // The result is set before finish() so the calling screen receives
                        // register_finish = true with RESULT_OK.
                        mActivity.setResult(Activity.RESULT_OK, data)
                        AToast.show("注册成功")
                        dismiss()
                        val closed = EventData()
                        closed.keys = "closed_login"
                        closed.value = "1"
                        // Posted sticky, so the event stays available to subscribers that register
                        // after the post.
                        EventBus.getDefault().postSticky(closed)
                        finish()
                        startAct(MainActivitys::class.java)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismiss()
                    }

                })
        }
    }

    /**
     * 第三方登录绑定手机号注册
     */
    private fun otherRigister() {
        var code = et_register_code.text.toString().trim()
        var phone = et_register_phone.text.toString().trim()
        //第三方登录需要的参数
        var open_id = intent.getStringExtra("userId")
        var otherType = intent.getIntExtra("otherType", 0)
        var nick_name = intent.getStringExtra("userName")
        var sex = intent.getIntExtra("sex", 0)
        var nick_icon = intent.getStringExtra("userIcon")


        if (TextUtils.isEmpty(phone)) {
            AToast.show("手机号码不能为空")
            return
        }
        if (!phone.startsWith("1") || phone.length != 11) {
            AToast.show("手机号码不正确")
            return
        }
        if (TextUtils.isEmpty(code)) {
            AToast.show("验证码不能为空")
            return
        }
        // There is no password check here, which matches the hidden password row in bind mode.
        show()
        WanService.otherLoginPhone(open_id, otherType, phone, code, nick_name, sex, nick_icon)
            .compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<RegisterBean>() {
                override fun _onNext(loginEntity: RegisterBean?) {
                    // Unlike register(), this path dismisses before storing the session and sets
                    // no activity result. It posts the same sticky closed_login event and opens
                    // MainActivitys. loginEntity!! throws if the body is null.
                    dismiss()
                    SPUtils.getInstance().put("token", loginEntity!!.token!!)
                    SPUtils.getInstance().put("user_id", loginEntity.user_id.toString())
                    SPUtils.getInstance().put("mobile", loginEntity.mobile)
                    SPUtils.getInstance().put("refresh_token", loginEntity.refresh_token!!)
                    val data = EventData()
                    data.keys = "closed_login"
                    data.value = "1"
                    EventBus.getDefault().postSticky(data)
                    finish()
                    startAct(MainActivitys::class.java)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismiss()
                }

            })

    }

    private fun onClick() {
        tv_register_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getCode()
            }
        })
        tv_register_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Phone-change mode is checked first, then bind mode. Everything else goes to
                // register(), which chooses between reset and registration through updatePwd.
                if (types == 1) {
                    updatePhone()
                } else if (otherLogin) {
                    otherRigister()
                } else {
                    register()
                }
            }
        })
        rl_register_clear_pwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_register_pwd.setText("")
            }
        })

        rl_register_clear_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_register_phone.setText("")
            }
        })


    }

    /**
     * 修改手机号码
     */
    private fun updatePhone() {
        val newPhone = et_register_phone.text.toString().trim()
        var code = et_register_code.text.toString().trim()
        // The old number is the mobile key that the registration and bind flows write. The code
        // for this change was requested with type 1, since type is not changed in this mode.
        val oldPhone = SPUtils.getInstance().getString("mobile")
        if (TextUtils.isEmpty(newPhone)) {
            AToast.show("手机号码不能为空")
            return
        }
        if (!newPhone.startsWith("1") || newPhone.length != 11) {
            AToast.show("手机号码不正确")
            return
        }
        if (TextUtils.isEmpty(code)) {
            AToast.show("验证码不能为空")
            return
        }
        // No show() is called and onError is not overridden, so a failure goes only to
        // RxObserver's own onError.
        WanService.updatePhone(oldPhone, newPhone, code).compose(RxSchedulersHelper.io_main())
            .compose(RxResultHelper.handleResult())
            .subscribe(object : RxObserver<String>() {
                override fun _onNext(t: String?) {
                    AToast.show("修改成功")
                    // A successful change logs the user out through onClicks.
                    onClicks()
                }

            })
    }

    /**
     * Assigned in initData before any click handler reads it, and 0 until then.
     */
    var types = 0

    private fun addText() {
        et_register_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each clear button shows only while its field has text. The watchers react only
                // to edits, so the starting visibility comes from the layout.
                if (TextUtils.isEmpty(s)) {
                    rl_register_clear_phone.visibility = View.GONE
                } else {
                    rl_register_clear_phone.visibility = View.VISIBLE
                }
            }
        })

        et_register_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    rl_register_clear_pwd.visibility = View.GONE
                } else {
                    rl_register_clear_pwd.visibility = View.VISIBLE

                }
            }
        })
    }

    /**
     * 退出登录
     */
    fun onClicks() {
        //退出登录
        var intent = Intent()
        // This is the shared logout. It broadcasts "exit_app", blanks the stored session keys,
        // sets company_id to 0 and posts a sticky "exit" event. It then opens LoginActivity in
        // place of every screen (the logged-out ones included).
        intent.action = "exit_app"
        mActivity.sendBroadcast(intent)
        SPUtils.getInstance().put("token", "")
        SPUtils.getInstance().put("user_id", "")
        SPUtils.getInstance().put("refresh_token", "")
        SPUtils.getInstance().put("nick_name", "")
        SPUtils.getInstance().put("avatar", "")
        SPUtils.getInstance().put("phone", "")
        SPUtils.getInstance().put("company_name", "")
        // company_id is reset to the integer 0, while the other keys are reset to empty strings.
        SPUtils.getInstance().put("company_id", 0)
        SPUtils.getInstance().put("user_ids", "")
        val data = EventData()
        data.keys = "exit"
        data.value = "1"
        // values carries a boolean alongside value. The closed_login events in this screen leave
        // it unset, and only this exit event sets it.
        data.values = true
        EventBus.getDefault().postSticky(data)
        //跳到登录页
        startActivity(Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

    }
}
