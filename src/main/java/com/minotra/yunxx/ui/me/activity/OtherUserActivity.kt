package com.minotra.yunxx.ui.me.activity

import com.garriro.network.base.BaseMyActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.fragment.MeFragment1

/**
 * Another user's profile, started with that user's "id". MeFragment1 reads the id from this
 * activity's intent.
 */
class OtherUserActivity : BaseMyActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_other_user

    override fun initData() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_other_user, MeFragment1()).commit()
    }
}
