/*
 * Edits one profile text field, chosen by the "name_key" extra, and saves it through
 * WanService.updateMessage. initData sets the title from that key, and also a fixed hint when no
 * current value is passed. It then wires the clear button and the save button. The activity is
 * itself the field's TextWatcher, which shows the clear button only while the field holds text.
 * After a successful save it hands the key and the entered text back to the caller with RESULT_OK
 * and closes.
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
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.bean.EventData

class SettingNameActivity : BaseMyActivity(), TextWatcher {
    override fun getLayoutRes(): Int {
        return R.layout.fg_me_nike
    }

    override fun initData() {
        findViewById<RelativeLayout>(R.id.rl_clead_name).setOnClickListener {
            findViewById<EditText>(R.id.et_name).setText("")
        }
        //设置头部颜色
        this.findViewById<View>(R.id.rl_title).setBackgroundColor(resources.getColor(R.color.white))
        this.findViewById<TextView>(R.id.tv_right_save).visibility = View.VISIBLE
        this.findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener() { this.finish() }
        // The key selects the title and is also the field name sent to the server and returned to
        // the caller. A missing or unmatched key falls to the empty else branches, leaving title
        // and hint as the layout set them, but saving still sends that key.
        val name = intent.getStringExtra("name_key")
        val values = intent.getStringExtra("name_value")
        // TextUtils.isEmpty treats null and "" alike, so a missing "name_value" extra takes this
        // branch and gets a fixed prompt as its hint.
        if (TextUtils.isEmpty(values)) {
            when (name) {
                "nick_name" -> {
                    this.findViewById<EditText>(R.id.et_name).hint = "请输入您的昵称"
                    this.findViewById<TextView>(R.id.tv_title).text = "昵称"
                }

                "wechat" -> {
                    this.findViewById<EditText>(R.id.et_name).hint = "请输入您的微信号"
                    this.findViewById<TextView>(R.id.tv_title).text = "微信号"
                }

                "job" -> {
                    this.findViewById<EditText>(R.id.et_name).hint = "请输入您的职业"
                    this.findViewById<TextView>(R.id.tv_title).text = "职业"
                }

                "position" -> {
                    this.findViewById<EditText>(R.id.et_name).hint = "请输入您的岗位"
                    this.findViewById<TextView>(R.id.tv_title).text = "岗位"
                }

                "company_name" -> {
                    this.findViewById<EditText>(R.id.et_name).hint = "请输入您的公司"
                    this.findViewById<TextView>(R.id.tv_title).text = "公司"
                }

                else -> {}
            }

        } else {
            // The current value goes into the hint, not the text, so the field opens empty. The
            // user must type the whole new value, and the old one is never sent unless it is
            // retyped.
            this.findViewById<EditText>(R.id.et_name).hint = values
            this.findViewById<EditText>(R.id.et_name).isFocusableInTouchMode = true
            this.findViewById<EditText>(R.id.et_name).requestFocus()
            when (name) {
                "nick_name" -> {
                    this.findViewById<TextView>(R.id.tv_title).text = "昵称"
                }

                "wechat" -> {
                    this.findViewById<TextView>(R.id.tv_title).text = "微信号"
                }

                "job" -> {
                    this.findViewById<TextView>(R.id.tv_title).text = "职业"
                }

                "position" -> {
                    this.findViewById<TextView>(R.id.tv_title).text = "岗位"
                }

                "company_name" -> {
                    this.findViewById<TextView>(R.id.tv_title).text = "公司"
                }

                else -> {}
            }

        }
        // The watcher is attached after the hint and title are set, so it reacts only to typing
        // and to the clear button's setText("").
        this.findViewById<EditText>(R.id.et_name).addTextChangedListener(this)
        this.findViewById<TextView>(R.id.tv_right_save).setOnClickListener {
            val edTag=this.findViewById<EditText>(R.id.et_name)
            // An empty or blank field never reaches the server. The request below sends the trimmed text.
            if (TextUtils.isEmpty(edTag.text.toString().trim())) {
                AToast.showError("内容不能为空,请重新输入")
            } else {
                //提交保存
                WanService.updateMessage(name, this.findViewById<EditText>(R.id.et_name).text.toString().trim())
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<String>() {
                        // Runs only when the observer delivers a result, and the server's string t
                        // is not used. The value sent was trimmed, but "value" below is read again
                        // untrimmed. For example, typing "  Tom " sends "Tom" but returns "  Tom
                        // ".
                        override fun _onNext(t: String?) {
                            AToast.showSuccess("修改成功")
                            val bean = EventData()
                            bean.keys = name
                            bean.value = this@SettingNameActivity.findViewById<EditText>(R.id.et_name).text.toString()
                            // 定义返回的Intent
                            val intent = Intent()
                            intent.putExtra("name",name)
                            intent.putExtra("value",this@SettingNameActivity.findViewById<EditText>(R.id.et_name).text.toString())
                            // setResult must come before finish for the caller to receive
                            // RESULT_OK with the "name" and "value" extras.
                            mActivity.setResult(RESULT_OK, intent);
                            // 关闭当前Activity
                            finish();
                        }
                    })
            }
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * s is the whole text after the change. Emptying the field, including through the clear
     * button, sets rl_clead_name to GONE, so the clear button hides itself once used.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s)) {
            this.findViewById<RelativeLayout>(R.id.rl_clead_name).visibility = View.VISIBLE
        } else {
            this.findViewById<RelativeLayout>(R.id.rl_clead_name).visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
