package com.minotra.yunxx.ui.home.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.login.activity.LoginActivity

/**
 * 回复
 */
class SendMsgClickListener(private val activity: HomeDetailActivity,
                           private val view: View, val commendId:Int,val userIds:Int) : View.OnClickListener {

    /**
     * Checks run in order: login, then whether comments are open, then non-empty text of at
     * least 15 characters. Any failure returns before a request is sent.
     */
    override fun onClick(v: View) {
        val token = SPUtils.getInstance().getString("token")
        if (TextUtils.isEmpty(token)){
            activity.startAct(LoginActivity::class.java)
            return
        }
        if (activity.is_comment==0){
            AToast.showError("该用户已关闭评论功能")
            return
        }
        val et_comment=view.findViewById<EditText>(R.id.et_diolog_pl)
        // Text made only of spaces is not empty, so it passes this check.
        if(TextUtils.isEmpty(et_comment.text.toString())){
            AToast.show("评论内容不能为空")
            return
        }
        // Trimmed first, so surrounding spaces do not count; 15 characters or more are accepted.
        val trim = et_comment.text.toString().trim()
        if (trim.length < 15) {
            AToast.showError("至少输入15字")
            return
        }
        // Sends the reply with the detail id, the comment id and the user id, full-width characters
        // folded to ASCII. CommentSuccessObserver handles the result on the main thread.
        WanService.commitlPing(activity.id,commendId,userIds,activity.ToDBC(trim)).compose(RxSchedulersHelper.io_main()).compose(RxResultHelper.handleResult()).subscribe(CommentSuccessObserver(activity))
    }

}
