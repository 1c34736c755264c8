/*
 * Creates one MeDetailFragment per tab and passes it the user id and the tab position under
 * "about". titles drives both getCount and getPageTitle, so a subclass that overrides it shortens
 * the pager without touching getItem.
 */
package com.minotra.yunxx.ui.home.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.minotra.yunxx.ui.me.fragment.MeDetailFragment

/**
 * The signed-in user's own article tabs; the tab index is the list type, 3 being the drafts.
 */
open class MePageAdapter(fm: FragmentManager, private val userId: String) : FragmentPagerAdapter(fm) {

    /**
     * Each title's index becomes the list type the fragment receives, so reordering titles changes
     * which list each tab loads.
     */
    protected open val titles = arrayOf("全部", "原创", "转载", "草稿")

    override fun getItem(position: Int): Fragment {
        val fragment = MeDetailFragment()
        val bundle = Bundle()
        bundle.putString("user_id", userId)
        bundle.putInt("about", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
