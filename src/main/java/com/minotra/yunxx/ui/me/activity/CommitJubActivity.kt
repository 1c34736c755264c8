/*
 * Screen for sending a complaint. It reads a type and a related id from the launching intent and
 * checks the typed text locally. When the commit button is tapped with non-empty text, it sends
 * the text through WanService.complain, with the work moved to IO and results returned to the main
 * thread. _onNext then shows a success toast and closes the screen.
 */
package com.minotra.yunxx.ui.me.activity

import android.text.TextUtils

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService

import kotlinx.android.synthetic.main.activity_commit_jub.*

class CommitJubActivity : BaseMyActivity() {
    override fun initData() {
        setShow(true)
        tv_title.text  ="投诉"
        rl_back.setOnClickListener { finish() }
        // Both extras fall back to 0 when the caller omits them, and both are passed to complain
        // unchanged.
        var type=intent.getIntExtra("type",0)
        var id=intent.getIntExtra("id",0)//相关的id
        tv_commit_jub.setOnClickListener {
            // Blank input stops here, so no request is made.
            if(TextUtils.isEmpty(et_input_jb.text.toString())){
                AToast.show("投诉内容不能为空")
            }else{
                WanService.complain(type,et_input_jb.text.toString(),id)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object :RxObserver<String>(){
                        override fun _onNext(t: String?) {
                            AToast.show("投诉成功")
                            finish()
                        }

                    })
            }
        }
    }

    override fun getLayoutRes() =R.layout.activity_commit_jub
}
