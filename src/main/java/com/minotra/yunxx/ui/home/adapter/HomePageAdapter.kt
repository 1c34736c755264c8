/*
 * Builds the home feed pages on demand: getItem makes a fresh fragment for each position and
 * passes it a feed flag under "about", while titles sets both the page count and the tab labels.
 */
package com.minotra.yunxx.ui.home.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.minotra.yunxx.ui.home.fragment.AboutFragment
import com.minotra.yunxx.ui.home.fragment.AboutFragment1

/**
 * Home feed tabs. Page 0 is the following feed (flag 1, AboutFragment1, which answers "top1"),
 * page 1 all articles (flag 0).
 */
class HomePageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("关注", "推荐")

    override fun getItem(position: Int): Fragment {
        // Every position other than 0 gets AboutFragment with flag 0, so these two conditions must
        // stay in step.
        val fragment = if (position == 0) AboutFragment1() else AboutFragment()
        val bundle = Bundle()
        bundle.putInt("about", if (position == 0) 1 else 0)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
