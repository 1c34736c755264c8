/*
 * Lets the user change the login password, then ends the session and returns to the login screen.
 * initData sets the title and wires one clear button per field plus the submit button. addText
 * gives each of the three fields a watcher that shows its clear button only while the field holds
 * text. updateLoginPwd validates the old, new and confirmation entries in that order and sends the
 * stored mobile with both passwords. Only a successful response leads to onClicks, which wipes the
 * stored session values and restarts at LoginActivity.
 */
package com.minotra.yunxx.ui.me.activity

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
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.login.activity.LoginActivity
import org.greenrobot.eventbus.EventBus

class UpdateLoginPwdActivity : BaseMyActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_update_login_pwd
    }

    override fun initData() {
        setShow(true)
        this.findViewById<TextView>(R.id.tv_title).text = "修改登录密码"
        this.findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { this.finish() }
        // Despite its id, et_register_phone holds the current password on this screen, as
        // updateLoginPwd reads it into oldPwd.
        this.findViewById<RelativeLayout>(R.id.rl_register_clear_phone).setOnClickListener {
            this.findViewById<EditText>(R.id.et_register_phone).setText("")
        }
        this.findViewById<RelativeLayout>(R.id.rl_register_clear_pwd).setOnClickListener {
            this.findViewById<EditText>(R.id.et_register_pwd).setText("")
        }
        this.findViewById<RelativeLayout>(R.id.rl_register_clear_enter_pwd).setOnClickListener {
            this.findViewById<EditText>(R.id.et_register_enter_pwd).setText("")
        }
        addText()
        this.findViewById<TextView>(R.id.tv_register_commit).setOnClickListener {
            //提交修改密码
            //检验
            updateLoginPwd()

        }
    }

    //修改登录密码
    private fun updateLoginPwd() {
        // All three entries are trimmed before checking and sending. A password with leading or
        // trailing spaces is submitted without them, and "abc " matches "abc".
        val oldPwd = this.findViewById<EditText>(R.id.et_register_phone).text.toString().trim()
        val newPwd = this.findViewById<EditText>(R.id.et_register_pwd).text.toString().trim()
        val newEnterPwd = this.findViewById<EditText>(R.id.et_register_enter_pwd).text.toString().trim()
        // Read on every submit. onClicks later resets "phone" but leaves "mobile" as stored.
        val moble = SPUtils.getInstance().getString("mobile")
        // Checks run in this order and only the first failure is shown. For example, an empty old
        // password together with mismatched new passwords shows only the old-password message, and
        // nothing is sent.
        if (TextUtils.isEmpty(oldPwd)) {
            AToast.show("登录密码不能为空")
        } else if (TextUtils.isEmpty(newPwd)) {
            AToast.show("新密码不能为空")
        } else if (TextUtils.isEmpty(newEnterPwd)) {
            AToast.show("确认密码不能为空")
        } else if (newPwd != newEnterPwd) {
            AToast.show("两次输入的密码不一致")
        } else {
            // Argument order is mobile, new password, then old password.
            WanService.updatePhonePwd(moble, newPwd, oldPwd)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {
                    // Only on success does the flow continue. The user is logged out instead of
                    // staying on this screen, so they must sign in again, presumably with the new
                    // password.
                    override fun _onNext(t: String?) {
                        AToast.show("密码修改成功")
                        this@UpdateLoginPwdActivity.onClicks()
                    }
                })
        }
    }


    //输入框有内容时显示对应的清除按钮
    private fun addText() {
        // Each of the three watchers decides from the full text after the change. An empty field
        // hides its clear button, so tapping a clear button, which sets "", also hides that
        // button.
        this.findViewById<EditText>(R.id.et_register_phone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_phone).visibility =
                        View.GONE
                } else {
                    this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_phone).visibility =
                        View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        this.findViewById<EditText>(R.id.et_register_pwd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_pwd).visibility =
                        View.GONE
                } else {
                    this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_pwd).visibility =
                        View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        // Same pattern for the confirmation field and its rl_register_clear_enter_pwd button.
        this.findViewById<EditText>(R.id.et_register_enter_pwd)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (TextUtils.isEmpty(s)) {
                        this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_enter_pwd).visibility =
                            View.GONE
                    } else {
                        this@UpdateLoginPwdActivity.findViewById<RelativeLayout>(R.id.rl_register_clear_enter_pwd).visibility =
                            View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
    }

    /**
     * Order: broadcast "exit_app", reset the stored session values, post the exit event, then open
     * LoginActivity in place of every screen.
     */
    fun onClicks() {
//        这试退出登录的广播
        val intent = Intent()
        intent.action = "exit_app"
        mActivity.sendBroadcast(intent)
        // Session values are overwritten with "" rather than removed. company_id, stored as a
        // number, is reset to 0.
        SPUtils.getInstance().put("token", "")
        SPUtils.getInstance().put("user_id", "")
        SPUtils.getInstance().put("refresh_token", "")
        SPUtils.getInstance().put("nick_name", "")
        SPUtils.getInstance().put("avatar", "")
        SPUtils.getInstance().put("phone", "")
        SPUtils.getInstance().put("company_name", "")
        SPUtils.getInstance().put("company_id", 0)
        SPUtils.getInstance().put("user_ids", "")

        val evnetBean = EventData()
        evnetBean.keys = "exit"
        evnetBean.value = "1"
        evnetBean.values = true
        // postSticky keeps this event after posting, so an EventBus subscriber that registers
        // later still receives the "exit" event until it is removed.
        EventBus.getDefault().postSticky(evnetBean)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, including this one. Back
        // from the login screen therefore cannot return to a logged-in screen.
        startActivity(Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

}
