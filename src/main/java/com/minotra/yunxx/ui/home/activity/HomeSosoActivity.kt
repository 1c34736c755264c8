/*
 * Search screen: a pager filled by SosoPageAdapter sits under a tab strip, and a search box above
 * it publishes its text. Each publish is a sticky EventBus event with key "soso" and the current
 * text. It is sent when Enter goes down, on both phases of the delete key, and when the clear
 * button empties the box. Sticky posting keeps the last query for subscribers that register later.
 * The clear button shows only while the box holds text.
 */
package com.minotra.yunxx.ui.home.activity

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garriro.network.base.BaseMyActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.ui.bean.EventData
import com.minotra.yunxx.ui.home.adapter.SosoPageAdapter
import com.minotra.yunxx.utils.TabUtils
import kotlinx.android.synthetic.main.activity_home_soso.*
import org.greenrobot.eventbus.EventBus

class HomeSosoActivity  : BaseMyActivity(){
    override fun getLayoutRes(): Int {
        return R.layout.activity_home_soso

    }
    override fun initData() {
        val adapter = SosoPageAdapter(supportFragmentManager)
        soso_vp.adapter=adapter

        soso_tabs.setViewPager(soso_vp)
        // Cancel closes the screen without posting anything.
        tv_esc.setOnClickListener {
            finish()
        }
        TabUtils.setTabsValue2(mContent, soso_tabs, soso_vp)
        et_soso.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the down event is handled, so one press posts
                // the query once.
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    if (event.action==KeyEvent.ACTION_DOWN){
                        val imm = mContent.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // Hides the keyboard before posting; the !! needs some view to hold focus
                        // when Enter arrives.
                        imm.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        val data= EventData()
                        data.keys="soso"
                        data.value=et_soso.text.toString()
                        // Sticky, so a page created after this still receives the latest query.
                        EventBus.getDefault().postSticky(data)
                    }
                }
                // Delete posts on both down and up. The down event runs
                // before the EditText deletes, so it carries the old text; the up event carries
                // the new text.
                if (keyCode==KeyEvent.KEYCODE_DEL){
                    val data= EventData()
                    data.keys="soso"
                    data.value=et_soso.text.toString()
                    EventBus.getDefault().postSticky(data)
                }
                // Returning false leaves the key unconsumed, so the EditText still applies it;
                // this is why delete's down event sees the old text.
                return false
            }
        })
        del_et_soso.setOnClickListener {
            // Clearing also fires onTextChanged below, which hides this button; the posted value
            // is the cleared text.
            et_soso.setText("")
            val data= EventData()
            data.keys="soso"
            data.value=et_soso.text.toString()
            EventBus.getDefault().postSticky(data)
        }
        et_soso.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is visible whenever the text is non-empty and gone otherwise.
                if (!TextUtils.isEmpty(s.toString())){
                    del_et_soso.visibility=View.VISIBLE
                }else{
                    del_et_soso.visibility=View.GONE
                }
            }

        })
    }
}
