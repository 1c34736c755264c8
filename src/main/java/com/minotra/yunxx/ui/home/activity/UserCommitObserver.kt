/*
 * Observer for string results; its _onNext ignores each received value.
 */
package com.minotra.yunxx.ui.home.activity

import com.garriro.network.rxjava.RxObserver

class UserCommitObserver() : RxObserver<String>() {
    override fun _onNext(t: String?) {
    }
}
