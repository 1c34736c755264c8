/*
 * Shows the settings screen and holds a copy of the user's profile values, which the launching
 * intent must supply as extras in initData. Those values are packed into a bundle and sent to
 * MeSettingActivity with request code 100. onActivityResult merges back only the non-empty path,
 * wxImg and open-id values. Leaving through the back row or the back key returns newHeadPath to
 * the caller as the "path" extra. The other rows open the no-user, password and register screens
 * or dial a stored phone number.
 */
package com.minotra.yunxx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.login.activity.RegisterActivity

/**
 * 设置
 */
class MeSettingsActivity : BaseMyActivity() {
    /**
     * Starts as an empty string and is replaced only by a non-empty "path" from request 100, so it
     * is never null in the shown code.
     */
    var newHeadPath:String? = ""
    var head: String = ""
    var  nick_name:String = ""
    var  company_name:String = ""
    var  set_company_name:String = ""
    var  gender:Int = -1
    var  birthday:String = ""
    var  wechat:String = ""
    var  wxImg:String = ""
    var  job:String = ""
    var  gwei:String = ""

    /**
     * ACTION_DIAL with a tel: URI opens the dialer pre-filled with the number rather than placing
     * the call.
     */
    fun callPhones(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_settings
    }

    override fun initData() {
        setShow(true)
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Because newHeadPath is never null, this branch runs on every back press, and the
                // caller gets RESULT_OK even when the path is still the empty string.
                if (newHeadPath != null) {
                    val intent = Intent()
                    intent.putExtra("path", newHeadPath)
                    mActivity.setResult(Activity.RESULT_OK,intent)
                }
                finish()
            }

        })

        // Each getStringExtra result is assigned straight into a non-null field.
        head = intent.getStringExtra("head")
        nick_name = intent.getStringExtra("nick_name")
        company_name = intent.getStringExtra("company_name")
        set_company_name = intent.getStringExtra("set_company_name")
        gender = intent.getIntExtra("gender", -1)
        birthday = intent.getStringExtra("birthday")
        job = intent.getStringExtra("job")
        gwei = intent.getStringExtra("gwei")
        wechat = intent.getStringExtra("wechat")
        wxImg = intent.getStringExtra("wx_img")
        qqOpenId = intent.getStringExtra("qqOpenId")
        wxOpenId = intent.getStringExtra("wxOpenId")

        findViewById<RelativeLayout>(R.id.ll_setting_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("head", head)
                bundle.putString("nick_name", nick_name)
                bundle.putString("company_name", company_name)
                bundle.putInt("gender", gender)
                bundle.putString("birthday", birthday)
                bundle.putString("job", job)
                bundle.putString("gwei", gwei)
                bundle.putString("set_company_name", set_company_name)
                bundle.putString("wechat",wechat)
                bundle.putString("wx_img",wxImg)
                bundle.putString("wxOpenId",wxOpenId)
                bundle.putString("qqOpenId",qqOpenId)
                // Request code 100 is the only code that onActivityResult handles, so the two must
                // stay equal.
                startActForResult(MeSettingActivity::class.java, bundle,100)
            }

        })

        findViewById<RelativeLayout>(R.id.ll_setting_no_nuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                startAct(MeNoUserActivity::class.java)
            }

        })



        findViewById<RelativeLayout>(R.id.ll_setting_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The number comes from the "phone" key in SPUtils, not from the intent extras.
                val phone = SPUtils.getInstance().getString("phone")
                callPhones(phone)
            }

        })

        findViewById<RelativeLayout>(R.id.ll_setting_tell).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The value 1 for "type" is read by RegisterActivity.
                bundle.putInt("type",1)
                startAct(RegisterActivity::class.java,bundle)
            }
        })


        findViewById<RelativeLayout>(R.id.ll_update_pwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startAct(UpdateLoginPwdActivity::class.java)
            }

        })



        findViewById<RelativeLayout>(R.id.ll_forget_pwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bandle = Bundle()
                // Both flags are set together before RegisterActivity opens.
                bandle.putBoolean("updatePwd",true)
                bandle.putBoolean("forgetpwd",true)
                startAct(RegisterActivity::class.java,bandle)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // Assumes a RESULT_OK reply for request 100 always carries an Intent.
            val path  = data!!.getStringExtra("path")

            // A value replaces the current one only if it is non-empty, so a missing or empty
            // extra keeps the value already held. For example, a reply with path "" leaves
            // newHeadPath unchanged.
            if (!TextUtils.isEmpty(path)) {
                newHeadPath = path
            }
            // The reply uses the key "wxImg", while the incoming intent and outgoing bundle use
            // "wx_img".
            val wxImgs = data.getStringExtra("wxImg")
            val  wxOpenIds = data.getStringExtra("wxOpenId")
                   val  qqOpenIds = data.getStringExtra("qqOpenId")

            if (!TextUtils.isEmpty(wxImgs)){
                wxImg = wxImgs
            }

            if (!TextUtils.isEmpty(wxOpenIds)){
                wxOpenId= wxOpenIds
            }
            if (!TextUtils.isEmpty(qqOpenIds)){
                qqOpenId= qqOpenIds
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        when (keyCode) {

            // Sets the result before finish() so the caller receives it. super.onKeyDown then
            // still handles the same back event.
            KeyEvent.KEYCODE_BACK -> {
                if (newHeadPath != null) {
                    val intent = Intent()
                    intent.putExtra("path", newHeadPath)
                    mActivity.setResult(Activity.RESULT_OK,intent)
                }
                finish()
            }

        }
        return super.onKeyDown(keyCode, event)

    }
    /**
     * Both open ids come from the launching intent, are forwarded to MeSettingActivity, and may be
     * replaced by non-empty values from its reply.
     */
    internal var qqOpenId: String = ""

    internal var wxOpenId: String = ""
}
