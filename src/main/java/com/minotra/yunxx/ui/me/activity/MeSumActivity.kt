/*
 * Shows the "我的统计" screen as swipeable pages with a tab strip. initData sets the title and hides
 * the right-hand header action. It then attaches a MeSumPageAdapter to the ViewPager, links the
 * PagerSlidingTabStripSum to that pager, and applies TabUtils styling.
 */
package com.minotra.yunxx.ui.me.activity

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.garriro.network.base.BaseMyActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.me.adapter.MeSumPageAdapter
import com.minotra.yunxx.utils.TabUtils
import com.minotra.yunxx.view.PagerSlidingTabStripSum

class MeSumActivity : BaseMyActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_me_sum
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title1).text = "我的统计"

        findViewById<RelativeLayout>(R.id.rl_right_base1).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.rl_back1).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })

        // The adapter must be set before setViewPager, so the tab strip reads its page list from a
        // pager that already has an adapter.
        val adapter = MeSumPageAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_me_sum).adapter = adapter
        findViewById<PagerSlidingTabStripSum>(R.id.tabs_me_sum).setViewPager(findViewById<ViewPager>(R.id.vp_me_sum))
        // Runs after the strip is bound, using the same strip and pager instances.
        TabUtils.setTabsValue3(mContent, findViewById<PagerSlidingTabStripSum>(R.id.tabs_me_sum), findViewById<ViewPager>(R.id.vp_me_sum))
    }
}
