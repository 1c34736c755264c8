/*
 * Edits a block of text and returns it to the caller as the "contents" extra with RESULT_OK,
 * together with the "position" extra it received. Without a style extra, the field is first
 * prefilled with the plain text extracted from the content HTML. With a style extra, the field
 * starts as the layout defines it. In both modes, saving with an empty field shows a toast and
 * keeps the screen open instead of finishing.
 */
package com.minotra.yunxx.ui.about.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.utils.AToast
import com.minotra.yunxx.R
import org.jsoup.Jsoup

class AddTextActivity : BaseMyActivity() {
    override fun initData() {
        setShow(true)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }

        findViewById<View>(R.id.rl_title).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_right_save).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.bj_text)
        val content = intent.getStringExtra("content")
        val style = intent.getStringExtra("style")
        // -1 is the fallback when no position extra was supplied; either way the value is echoed
        // back unchanged in the result.
        val position = intent.getIntExtra("position", -1)

        if (!TextUtils.isEmpty(style)) {
            findViewById<TextView>(R.id.tv_right_save).setOnClickListener {
                // Only an exactly empty string is rejected; whitespace-only text passes this check
                // and is returned as typed.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_add_text).text.toString())) {
                    AToast.show("请输入内容")
                } else {
                    val data = Intent()
                    data.putExtra("contents", findViewById<EditText>(R.id.et_add_text).text.toString())
                    data.putExtra("position", position);
                    mActivity.setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.bj_text)
            intent.getBooleanExtra("type", false)
            // Prefill with the plain text of the given HTML
            findViewById<EditText>(R.id.et_add_text).setText(Jsoup.parse(content).text())
            findViewById<TextView>(R.id.tv_right_save).setOnClickListener {
                // The same rule as the styled branch: an empty field shows the toast and keeps the
                // screen open; otherwise the edited text and position go back as the result.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_add_text).text.toString())) {
                    AToast.show("请输入内容")
                } else {
                    val data = Intent()
                    data.putExtra("contents", findViewById<EditText>(R.id.et_add_text).text.toString())
                    data.putExtra("position", position);
                    mActivity.setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_text
    }
}
