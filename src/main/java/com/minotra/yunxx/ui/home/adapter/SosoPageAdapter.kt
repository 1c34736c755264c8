/*
 * Supplies the search pages: each one is a new SosoFragment told its index under "position", and
 * titles sets the page count and the labels.
 */
package com.minotra.yunxx.ui.home.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.minotra.yunxx.ui.home.fragment.SosoFragment

/**
 * Search tabs: position 0 finds articles, 1 finds users.
 */
class SosoPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("文章", "用户")

    override fun getItem(position: Int): Fragment {
        val fragment = SosoFragment()
        val bundle = Bundle()
        // The index is the fragment's only argument, so the order of titles decides which tab
        // searches what.
        bundle.putInt("position", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
