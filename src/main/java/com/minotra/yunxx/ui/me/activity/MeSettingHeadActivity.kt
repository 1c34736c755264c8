/*
 * Lets the user replace their avatar. The current image comes from the "head" extra, and a pop-up
 * offers camera capture or gallery selection. Both sources go through onActivityResult, which
 * compresses the picture and hands it to UCrop for a square crop. The crop result is then uploaded
 * as a multipart form. The server path that comes back is sent to a profile update, and the
 * activity finishes with that path as its result. resultUri carries the cropped image from the
 * crop branch to the upload callback, which shows it once the upload succeeds.
 */
package com.minotra.yunxx.ui.me.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback
import cn.finalteam.okhttpfinal.HttpRequest
import cn.finalteam.okhttpfinal.RequestParams

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.google.gson.Gson
import com.guoxiaoxing.phoenix.compress.picture.internal.PictureCompressor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.photo.activity.MyTakePhotoActivity
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.DialogUtils
import com.garriro.network.utils.SPUtils
import com.vondear.rxtool.RxPhotoTool
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.app.Constants
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.bean.UpdateImageBean
import com.minotra.yunxx.utils.DeviceUtils
import com.minotra.yunxx.utils.GlideUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MeSettingHeadActivity : BaseMyActivity() {

    /**
     * Set only in the UCrop.REQUEST_CROP branch and read again in the upload success callback, so
     * a successful upload displays the local cropped copy.
     */
    private var resultUri: Uri? = null
    /**
     * Request code for the capture screen; it must stay distinct from 188 and UCrop.REQUEST_CROP
     * because onActivityResult dispatches on these values alone.
     */
    private val REQUEST_TAKEPHOTO: Int = 30
    /**
     * Sent under the "imagePaths" extra every time the capture screen is opened; nothing in this
     * class adds entries to it.
     */
    private val imagePaths = ArrayList<String>()
    override fun initData() {
        findViewById<TextView>(R.id.tv_title1).text = getString(R.string.head)
        findViewById<RelativeLayout>(R.id.rl_back1).setOnClickListener {
            finish()
        }
        // A null or empty "head" extra skips loading, leaving whatever the layout shows by
        // default.
        if (!TextUtils.isEmpty(intent.getStringExtra("head"))) {
            GlideUtils.getImage(findViewById<ImageView>(R.id.iv_head), intent.getStringExtra("head"))
        }

        // Each tap inflates a fresh view and pop-up window, and every row dismisses that window
        // before it acts.
        findViewById<RelativeLayout>(R.id.rl_right_base1).setOnClickListener {
            val v = LayoutInflater.from(mContent).inflate(R.layout.pop_add_video, null)
            val popWindow = DialogUtils.sharePopWindow(mContent, v)
            v.findViewById<RelativeLayout>(R.id.rl_camera).setOnClickListener {
                popWindow.dismiss()
                AskPermissions()
            }
            v.findViewById<RelativeLayout>(R.id.rl_photo).setOnClickListener {
                popWindow.dismiss()
                PermissionsUtil.requestPermission(mContent, object : PermissionListener {
                    override fun permissionGranted(permission: Array<out String>) {
                    }

                    override fun permissionDenied(permission: Array<out String>) {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // forResult(188) matches the 188 branch below; compress(true) is what fills the
                // compressPath that branch reads, and cropping stays off here because UCrop
                // applies a 1:1 crop afterwards.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .imageSpanCount(4) // 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮
                        .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .withAspectRatio(16, 9)// 裁剪比例
                        .hideBottomControls(false)// 是否隐藏uCrop工具栏
                        .isGif(false)// 是否显示gif图片
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(false)// 是否显示裁剪矩形边框
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .openClickSound(false)// 是否开启点击声音
                        .previewEggs(false)//预览图片时 是否增强左右滑动图片体验
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(188)//结果回调onActivityResult code
            }
            v.findViewById<RelativeLayout>(R.id.rl_esc).setOnClickListener {
                popWindow.dismiss()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_setting_head
    }


    /**
     * EasyPermissions invokes this method again once request 1001 grants every requested
     * permission, so a successful request leads straight to the camera check.
     */
    @AfterPermissionGranted(1001)
    internal fun AskPermissions() {
        // Opening the camera is used as the permission probe: a failure to open it leads to a
        // permission request instead of the capture screen, unless both are granted already (the
        // camera is busy or missing), since that request would call this method straight back.
        if (cameraIsCanUse()) {
            val intent = Intent(mActivity, MyTakePhotoActivity::class.java)
            intent.putStringArrayListExtra("imagePaths", imagePaths)
            startActivityForResult(intent, REQUEST_TAKEPHOTO)
        } else if (EasyPermissions.hasPermissions(mContent, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            AToast.showError("相机无法打开")
        } else {
            EasyPermissions.requestPermissions(mActivity, getString(R.string.requestPermissions), 1001, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Cancelled screens and results without data are ignored, so backing out of any step leaves
     * the current avatar unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                188 -> {
                    // Single selection mode means only the first entry is read.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (!TextUtils.isEmpty(selectList[0].compressPath)) {
                        val localPath = selectList[0].compressPath
                        //压缩图片
                        val path = qualityCompress(localPath)
                        val uri = DeviceUtils.getImageContentUri(mContent, path)
                        //裁剪图片
                        initUCrop(uri)
                    } else {
                        AToast.showError("图片不存在,请重新选择")
                    }
                }
                REQUEST_TAKEPHOTO -> {
                    var list = data.getStringArrayListExtra("path")
                    if (!TextUtils.isEmpty(list[0])) {
                        // The entry is appended to the external storage root without inserting a
                        // separator, so it must supply its own leading slash.
                        var path = Environment.getExternalStorageDirectory().path + list[0]
                        path = qualityCompress(path)
                        val uri = DeviceUtils.getImageContentUri(mContent, path)
                        //裁剪图片
                        initUCrop(uri)
                    } else {
                        AToast.showError("图片不存在,请重新选择")
                    }
                }
                UCrop.REQUEST_CROP -> {
                    // Returns the destination URI that initUCrop placed in cacheDir.
                    resultUri = UCrop.getOutput(data)
                    val iv = findViewById<ImageView>(R.id.iv_head)
                    // Only resolves the cropped URI to a File; the ImageView is updated later,
                    // after the upload succeeds.
                    val file = roadImageView(resultUri!!, iv)
                    //上传头像
                    updateHead(file)

                }
            }
        }
    }

    /**
     * 获取裁剪后图片的文件
     */
    private fun roadImageView(uri: Uri, imageView: ImageView): File {
        // 圆形裁剪
        val requestOptions = RequestOptions()
                .transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Resolves the URI to an absolute filesystem path so it can be posted as a multipart file.
        return File(RxPhotoTool.getImageAbsolutePath(this, uri))
    }

    /*
     *  剪截图片
     */
    private fun initUCrop(uri: Uri?) {
        // The name has one-second resolution, so two crops started within the same second write to
        // the same cache file.
        val destinationFileName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val sourceUri = uri//源
        // Writes the crop into the app cache directory as a .jpeg file, using the timestamp name
        // as its stem.
        val destinationUri: Uri = Uri.fromFile(File(cacheDir, "$destinationFileName.jpeg"))//目的地
        val options = UCrop.Options()
        //设置可缩放 可旋转
        options.setAllowedGestures(UCropActivity.ROTATE, UCropActivity.SCALE, UCropActivity.ALL)
        // 设置toolbar颜色
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        // 设置状态栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryDark))
        // 设置图片在切换比例时的动画
        options.setImageToCropBoundsAnimDuration(666)

        // 最大缩放比例
        options.setMaxScaleMultiplier(5f)
        // Forces a square crop capped at 1000×1000 pixels, and start(this) returns to
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop
                .of(sourceUri!!, destinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this)
    }

    /*
     * 上传头像
     */

    private fun updateHead(path: File?) {
        // Shown in onStart and dismissed in onFinish, so it covers the entire request whether it
        // succeeds or fails.
        val mDialog = ProgressDialog(mContent)
        mDialog.setMessage("上传中，请稍后...")
        val params = RequestParams()
        //上传头像
        params.addFormDataPart("file", path)
        params.addHeader("client-type", "app")
        params.addHeader("auth", "YOUR_AUTH_KEY")
        // The session token is read from SPUtils for each upload.
        params.addHeader("token", SPUtils.getInstance().getString("token"))
        HttpRequest.post(Constants.UPDATE_IMG, params, object : BaseHttpRequestCallback<UpdateImageBean>() {
            override fun onStart() {
                super.onStart()
                mDialog.show()
            }

            override fun onSuccess(t: UpdateImageBean?) {
                super.onSuccess(t)
                // A code of 1 means success; data holds a JSON string that is parsed again into
                // UpdateImageBean to read file_path.
                when {
                    t == null -> throw NullPointerException()
                    t.code == 1 -> {
                        val updateImage = Gson().fromJson(t.data, UpdateImageBean::class.java)
                        //加载上传图片
                        GlideUtils.getImage(findViewById<ImageView>(R.id.iv_head), resultUri.toString())
                        //修改头像
                        updateHeads(updateImage.file_path)
                    }
                    else -> AToast.showError(t.msg)
                }
            }

            // Every failure shows the same connectivity message, and errorCode is not used.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                AToast.showError("网络异常~，请检查你的网络是否连接后再试")
            }

            override fun onFinish() {
                super.onFinish()
                mDialog.dismiss()
            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     *判断相机是否可用
     */
    fun cameraIsCanUse(): Boolean {
        var isCanUse = true
        var mCamera: Camera? = null
        try {
            mCamera = Camera.open()
            val mParameters = mCamera!!.parameters
            mCamera.parameters = mParameters
        } catch (e: Exception) {
            isCanUse = false
        }
        if (mCamera != null) {
            try {
                mCamera.release()
            } catch (e: Exception) {
                e.printStackTrace()
                return isCanUse
            }
        }
        return isCanUse

    }

    /**
     * 修改头像
     */
    fun updateHeads(myPath: String) {
        // The request runs on an IO thread and its result is delivered on the main thread.
        // handleResult unwraps the response, so _onNext runs only after a successful update.
        WanService.updateMessage("avatar", myPath)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<String>() {
                    override fun _onNext(t: String?) {
                        AToast.show("修改成功")
                        // The caller receives the server path returned by the upload, not the
                        // local file, under "path".
                        val data = Intent()
                        data.putExtra("path", myPath)
                        mActivity.setResult(Activity.RESULT_OK, data)
                        finish()
                    }


                })
    }

    /**
     * 压缩图片，返回压缩后的路径，失败时返回空串
     *
     * @return
     */
    private fun qualityCompress(localPath: String): String {
        // Stays empty when the compressor returns null or throws IOException, and callers receive
        // that empty string unchanged.
        var compressPath = ""
        val file = File(localPath)
        try {
            // The compressed copy is saved in the app cache directory, alongside the UCrop output.
            val compressFIle = PictureCompressor.with(mContent).savePath(mContent.cacheDir.absolutePath).load(file).get()
            if (null != compressFIle) {
                compressPath = compressFIle.absolutePath
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return compressPath
    }
}
