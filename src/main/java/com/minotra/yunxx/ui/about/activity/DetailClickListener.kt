package com.minotra.yunxx.ui.about.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import com.garriro.network.utils.DialogUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.activity.SelectorggActvity
import kotlinx.android.synthetic.main.dialog_enter.view.*

import kotlin.jvm.internal.Ref

class DetailClickListener(val activity: AboutFbDetailActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // Only a positive company_id opens the template selector, with request code 100. Zero or
        // negative shows the paid-user prompt instead.
        if (activity.company_id > 0) {
            var bundle = Bundle()
            bundle.putInt("ggId", activity.ggId)
            activity.startActForResult(SelectorggActvity::class.java,bundle, 100)
        } else {
            val view = View.inflate(activity.mContent, R.layout.dialog_enter, null)
            // The Ref holder lets the dialog's own buttons dismiss it. It is filled before either
            // listener is attached.
            val enterDialog = Ref.ObjectRef<Any?>()
            enterDialog.element = DialogUtils.defultCenter(activity.mActivity, view)
            view.tv_is_vip_title.text = "付费用户可在文章中自定义设置广告模板"
            view.tv_is_vip_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            view.tv_open_vip.text = "去了解"
            view.tv_escs.setOnClickListener(EnterEscListener(enterDialog))
            view.tv_open_vip.setOnClickListener(EnterVipListener(this,enterDialog))
        }
    }

}
