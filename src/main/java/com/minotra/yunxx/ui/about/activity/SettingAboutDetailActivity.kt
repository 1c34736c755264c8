/*
 * Settings screen that takes three 0/1 flags from the launching intent, shows two of them as
 * toggles and one as a text label, and sends all three back as an OK result when the screen is
 * left. The toggles change local variables captured by the back handler. The "looks" flag changes
 * only through a sticky EventBus event, which is received only between onStart and onStop.
 */
package com.minotra.yunxx.ui.about.activity

import android.app.Activity
import android.content.Intent
import com.garriro.network.base.BaseMyActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.utils.SelectNameUtils
import kotlinx.android.synthetic.main.activity_detail_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingAboutDetailActivity : BaseMyActivity() {
    /**
     * Kept as a field rather than a local so that StickyEvent can change the value that the back
     * handler returns; it defaults to 1 if the intent lacks it.
     */
    var looks: Int = 1
    override fun getLayoutRes(): Int {
        return R.layout.activity_detail_setting
    }

    override fun initData() {
        setShow(true)
        tv_title.text = getString(R.string.setting)
        var goods = intent.getIntExtra("goods", 1)
        var pings = intent.getIntExtra("pings", 1)
        looks = intent.getIntExtra("looks", 1)
        // Values other than 0 or 1 match no branch, so the toggle keeps the state it has in the
        // layout.
        when (goods) {
            0 -> switchBtn_good.setToggleOff()
            1 -> switchBtn_good.setToggleOn()
        }
        when (pings) {
            0 -> switchBtn_pl.setToggleOff()
            1 -> switchBtn_pl.setToggleOn()
        }
        when (looks) {
            0 -> tv_looked.text = "不公开"
            1 -> tv_looked.text = "公开"
        }
        switchBtn_good.setOnToggleChanged { on ->
            if (on) {
                goods = 1
            } else {
                goods = 0
            }
        }
        switchBtn_pl.setOnToggleChanged { on ->
            if (on) {
                pings = 1
            } else {
                pings = 0
            }
        }
        // The popup is given tv_looked; the returned looks value is changed only by StickyEvent.
        rl_is_looked.setOnClickListener {
            SelectNameUtils.showPopSex(mContent, tv_looked)
        }
        rl_back.setOnClickListener {
            val intent = Intent()
            intent.putExtra("goods", goods)
            intent.putExtra("pings", pings)
            intent.putExtra("looks", looks)
            mActivity.setResult(Activity.RESULT_OK, intent);
            finish()
        }
    }

    // The system back returns the settings as rl_back does
    override fun onBackPressed() {
        rl_back.performClick()
    }

    /**
     * Because the subscription is sticky, the last posted EventData is delivered as soon as
     * onStart registers, even if it was posted before this screen opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun StickyEvent(event: EventData?) {
        if (event == null) {
            return
        } else {
            // Events with any other keys are ignored.
            when (event.keys) {
                "looks" -> looks = event.looks
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }
}
