package com.minotra.yunxx.ui.home.adapter

import android.support.v4.app.FragmentManager

/**
 * Another user's article tabs: the same lists without the drafts.
 */
class MePageAdapter1(fm: FragmentManager, userId: String) : MePageAdapter(fm, userId) {

    override val titles = arrayOf("全部", "原创", "转载")
}
