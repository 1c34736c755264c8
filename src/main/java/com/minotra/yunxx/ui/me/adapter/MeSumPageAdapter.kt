/*
 * Builds one MeSumFragment per statistics period, passing it a heading made from the tab title and
 * its tab index as "type".
 */
package com.minotra.yunxx.ui.me.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.minotra.yunxx.ui.me.fragment.MeSumFragment

/**
 * Statistics periods; the tab index is the type sent to meSum, 0 being the total.
 */
class MeSumPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("总计", "今日", "昨日", "近7日", "近30日")

    override fun getItem(position: Int): Fragment {
        val fragment = MeSumFragment()
        val bundle = Bundle()
        // For example, position 2 gives the title "昨日数据" and type 2, so the order of titles must
        // match the server's period types.
        bundle.putString("title", titles[position] + "数据")
        bundle.putInt("type", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
