package com.minotra.yunxx.ui.home.activity

// Supplies the permission needed to place phone calls
internal val permissions: () -> String = { "android.permission.CALL_PHONE" }
