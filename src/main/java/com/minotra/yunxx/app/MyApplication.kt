package com.minotra.yunxx.app

import android.app.Application
import com.garriro.network.utils.SPUtils
import com.lzy.okgo.OkGo
import com.minotra.yunxx.utils.StringUtil

/**
 * Gives the context-free helpers (SPUtils, and through it AToast; StringUtil) the app context and
 * sets up the HTTP client before any screen starts.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SPUtils.init(this)
        StringUtil.init(this)
        OkGo.getInstance().init(this)
    }
}
