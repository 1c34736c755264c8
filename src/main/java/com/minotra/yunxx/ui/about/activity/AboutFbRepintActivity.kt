/*
 * Collects a link from the user and forwards it to AboutFbDetailActivity, together with the type
 * and main extras this screen was started with. On setup, if the clipboard text read through
 * StringUtil.getCopy begins with "http", a centered dialog offers to copy it into the input field.
 * The activity is registered for EventBus events only between onStart and onStop. During that
 * window, a sticky EventData with key fb_finish1 or main_finish1 and value "1" makes it post the
 * matching fb_finish2 or main_finish2 sticky event and then finish.
 */
package com.minotra.yunxx.ui.about.activity

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.utils.StringUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutFbRepintActivity : BaseMyActivity() {


    @RequiresApi(Build.VERSION_CODES.N)
    override fun initData() {
        setShow(true)

        findViewById<View>(R.id.rl_title).setBackgroundColor(resources.getColor(R.color.white))
        val textView: TextView = findViewById(R.id.tv_title)
        textView.text = getString(R.string.repint)


        findViewById<TextView>(R.id.tv_right_save).visibility = View.VISIBLE

        // Offer to paste a copied link into the input field
        if (!TextUtils.isEmpty(StringUtil.getCopy())) {
            // getCopy is called again in the dialog's paste button, so the field receives whatever
            // the clipboard holds when that button is tapped, not this value.
            val enterNews = StringUtil.getCopy()
            if (enterNews.startsWith("http")) {
                val inflate = View.inflate(mContent, R.layout.dialog_enter, null)

                val enterDialog = DialogUtils.defultCenter(mActivity, inflate)
                val newsTitle: TextView = inflate.findViewById(R.id.tv_is_vip_title)
                newsTitle.text = "复制文章链接到输入框"
                val tvEsc: TextView = inflate.findViewById(R.id.tv_escs)
                tvEsc.setOnClickListener {
                    enterDialog.dismiss()
                }
                val tvOPen: TextView = inflate.findViewById(R.id.tv_open_vip)
                tvOPen.setOnClickListener {
                    findViewById<EditText>(R.id.et_repint_content).setText(StringUtil.getCopy())
                    enterDialog.dismiss()
                }
            }
        }

        findViewById<TextView>(R.id.tv_right_save).setOnClickListener {
            val bundle = Bundle()
            val s = findViewById<EditText>(R.id.et_repint_content).text.toString()
            // The link is trimmed before forwarding. The type extra falls back to 0 and main to
            // false when the launching intent did not set them.
            bundle.putString("url", s.trim())
            bundle.putInt("type", intent.getIntExtra("type", 0))
            bundle.putBoolean("main", intent.getBooleanExtra("main", false))
            startAct(AboutFbDetailActivity::class.java, bundle)

        }
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_repint
    }

    /**
     * Because the subscription is sticky, an event posted while this screen was stopped is still
     * delivered when onStart registers again. The two checks are independent, each requires value
     * "1", and any other key or value is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun StickyEvent(eventData: EventData?) {
        if (eventData != null) {
            if (("fb_finish1" == eventData.keys) && ("1" == eventData.value)) {
                val eventDatas = EventData()
                eventDatas.keys = "fb_finish2"
                eventDatas.value = "1"
                EventBus.getDefault().postSticky(eventDatas)
                finish()
            }
            if (("main_finish1" == eventData.keys) && ("1" == eventData.value)) {
                val eventDatas = EventData()
                eventDatas.keys = "main_finish2"
                eventDatas.value = "1"
                EventBus.getDefault().postSticky(eventDatas)
                finish()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so events reach this screen only
        // while it is started, and onStart never registers it twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
