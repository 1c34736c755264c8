/*
 * Lets the user replace a stored QR image in three steps. initData shows the current image and
 * opens a single-image gallery picker. onActivityResult takes the compressed file and hands it to
 * uploadImage, whose callback passes the returned server path to updateWxImage, which saves it on
 * the profile. Only after that save succeeds does the screen show the new image, return the path
 * to its caller and close; until then the old image stays.
 */
package com.minotra.yunxx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.activity.uploadImage
import com.minotra.yunxx.utils.GlideUtils

import java.io.File

/**
 * 微信二维码修改: shows the current QR image ("wx_img"), uploads a new one from the gallery, saves it
 * as wechat_code and returns its server path as "wx_path".
 */
class MeSettingWxImageActivity : BaseMyActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_me_setting_wx_image

    override fun initData() {
        findViewById<TextView>(R.id.tv_title1).text = "微信二维码"
        findViewById<RelativeLayout>(R.id.rl_back1).setOnClickListener { finish() }
        // The extra is optional; without it the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(intent.getStringExtra("wx_img"))) {
            GlideUtils.getImage(findViewById<ImageView>(R.id.iv_wx_img), intent.getStringExtra("wx_img"))
        }
        findViewById<RelativeLayout>(R.id.rl_right_base1).setOnClickListener {
            // The request code 188 passed to forResult is the one onActivityResult checks, so the
            // two must match.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(false)
                    .compress(true)
                    .forResult(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Compression is on, so the compressed path is the file that gets uploaded. An empty
            // selection and a missing compressed path both end in the error toast, with no upload.
            if (selectList.isNotEmpty() && !TextUtils.isEmpty(selectList[0].compressPath)) {
                uploadImage(this, File(selectList[0].compressPath)) { updateWxImage(it) }
            } else {
                AToast.showError("图片不存在,请重新选择")
            }
        }
    }

    private fun updateWxImage(path: String) {
        WanService.updateMessage("wechat_code", path)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {
                    override fun _onNext(t: String?) {
                        AToast.show("修改成功")
                        GlideUtils.getImage(findViewById<ImageView>(R.id.iv_wx_img), path)
                        val data = Intent()
                        data.putExtra("wx_path", path)
                        // Setting the result before finish lets the caller read "wx_path" with
                        // RESULT_OK. This callback is the only place in the activity that sets a
                        // result.
                        mActivity.setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                })
    }
}
