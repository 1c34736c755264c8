/*
 * Lets the user pick a cover image from a grid and returns the chosen path. The grid's entries
 * come from the img tags of the content HTML (or else the images extra), the current cover
 * fmImage, and new pictures that are picked on the device and then cropped. imagePaths backs
 * GridAdapter, and index 0 is always the "paizhao" picker tile. Tapping an image, or finishing a
 * crop, makes that entry the only checked one and stores its path in image. Save returns image as
 * the "image" extra with RESULT_OK.
 */
package com.minotra.yunxx.ui.about.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.photo.adapter.GridAdapter
import com.photo.view.CustomeGridView
import com.garriro.network.base.BaseMyActivity
import com.vondear.rxtool.RxPhotoTool
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.minotra.yunxx.R
import com.minotra.yunxx.utils.DeviceUtils
import com.minotra.yunxx.utils.GlideUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.select.Elements

class AddImageActivity : BaseMyActivity() {
    /**
     * Shared with gridAdapter, so every change here must be followed by notifyDataSetChanged
     * before the grid shows it.
     */
    private val imagePaths = ArrayList<LocalMedia>()
    var gridAdapter: GridAdapter? = null
    /**
     * Path returned on save. It stays empty until the user taps an image or finishes a crop, so
     * saving without a choice returns an empty string even when fmImage is shown as checked.
     */
    var image = ""
    /**
     * setAdapter must run first, because it puts the picker tile at index 0 and creates
     * gridAdapter, both of which the code below relies on.
     */
    override fun initData() {
        setShow(true)
        setAdapter()
        findViewById<View>(R.id.rl_title).setBackgroundColor(resources.getColor(R.color.white))
        val textView: TextView = findViewById(R.id.tv_title)
        textView.text = "更换封面"
        findViewById<TextView>(R.id.tv_right_save).visibility = View.VISIBLE
        val img = intent.getStringArrayListExtra("images")
        val content = intent.getStringExtra("content")
        if (!TextUtils.isEmpty(content)) {
            // When content holds HTML with at least one img tag, the src values replace the images
            // extra entirely; e.g. content with two img tags yields exactly those two paths.
            val doc = Jsoup.parse(content)
            val picList: Elements = doc.getElementsByTag("img")
            if (picList.size > 0) {
                img.clear()
                for (i in 0..(picList.size - 1)) {
                    img.add(picList.get(i).attr("src"))
                }
            }
        }
        val fmImage = intent.getStringExtra("fmImage")
        if (!TextUtils.isEmpty(fmImage)) {
            // The current cover is added only when it is not already among the article images. In
            // that case it sits at index 1, right after the picker tile, and starts checked.
            if (!img.contains(fmImage)) {
                val mediaEntity = LocalMedia()
                mediaEntity.path = fmImage
                imagePaths.add(mediaEntity)
                imagePaths[1].setChecked(true)
            }

        }
        // Article images are appended after the tile and the optional cover, keeping their order
        // from the HTML or the extra.
        if (img.size > 0) {
            for (i in 0..(img.size - 1)) {
                val mediaEntity = LocalMedia()
                mediaEntity.path = img[i]
                imagePaths.add(mediaEntity)
            }
            if (!TextUtils.isEmpty(fmImage)) {

            }
            // The list was filled after the adapter was created in setAdapter, so the grid must
            // be refreshed.
            gridAdapter!!.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_right_save).setOnClickListener {
            val data = Intent()
            data.putExtra("image", image)
            mActivity.setResult(Activity.RESULT_OK, data)
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_img
    }

    private fun setAdapter() {
        // Integer division of width in pixels by dpi gives the width in whole inches, with a floor
        // of 4; e.g. 1080 px at 480 dpi gives 2, which is raised to 4.
        var columns: Int = resources.displayMetrics.widthPixels / resources.displayMetrics.densityDpi
        if (columns < 4) {
            columns = 4
        }
        findViewById<CustomeGridView>(R.id.gridViews).numColumns = columns

        // First grid item opens the picture picker
        val mediaEntity = LocalMedia()
        // "paizhao" is a marker rather than a file path; the click handler compares against it to
        // tell the picker tile from real images.
        mediaEntity.path = "paizhao"
        imagePaths.add(mediaEntity)
        gridAdapter = GridAdapter(imagePaths, mActivity)
        findViewById<CustomeGridView>(R.id.gridViews).adapter = gridAdapter
        findViewById<CustomeGridView>(R.id.gridViews).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent!!.getItemAtPosition(position) as LocalMedia
                if (item.path == "paizhao") {
                    // Opens single image selection without the camera and with compression; the
                    // result comes back to onActivityResult under request code 188.
                    PictureSelector.create(this@AddImageActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/style
                            .imageSpanCount(4)//每行显示个数 int
                            .selectionMode(PictureConfig.SINGLE)// 单选
                            .previewVideo(true)// 是否可预览视频 true or false
                            .enablePreviewAudio(true)//是否可播放音频 true or false
                            .isCamera(false) //是否显示拍照按钮 true or false
                            .imageFormat(".png")//拍照保存图片格式后缀
                            .isZoomAnim(true)//图片选择缩放时动画效果 true or false
                            .sizeMultiplier(0.5f)//glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                            .setOutputCameraPath("/CustomPath")//自定义拍照保存路径
                            .enableCrop(false)//是否裁剪 true or false
                            .compress(true)//是否压缩 true or false
                            .withAspectRatio(16, 9)//裁剪比例
                            .hideBottomControls(false)// 裁剪菜单工具 true or false
                            .isGif(false)//是否显示gif true or false
                            .freeStyleCropEnabled(false)// 裁切框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(false)// 是否显示裁剪框 true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .synOrAsy(true)//同步true或异步false 压缩
                            .forResult(188)
                } else {
                    // Acts only when at least one real image exists besides the tile. The tapped
                    // entry becomes the only checked one, its path goes into image, and the large
                    // preview shows it.
                    if (imagePaths.size > 1) {
                        image = imagePaths.get(position).path
                        for (i in 0..(imagePaths.size - 1)) {
                            if (i == position) {
                                imagePaths.get(i).setChecked(true)
                            } else {
                                imagePaths.get(i).setChecked(false)
                            }
                        }

                        GlideUtils.getImage(findViewById<ImageView>(R.id.iv_add_img), imagePaths.get(position).path)
                        gridAdapter!!.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * Handles two stages in turn. Request 188 returns the picked picture, whose compressed path is
     * converted to a content Uri and passed to UCrop. UCrop.REQUEST_CROP then returns the cropped
     * file, which becomes the new cover. Results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Only the first selection is read, which fits the single selection mode set when the
            // picker opened.
            val uri = DeviceUtils.getImageContentUri(mContent, selectList[0].compressPath)
            this.initUCrop(uri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val imageUri: Uri? = UCrop.getOutput(data!!)
            val path = roadImageView(imageUri!!)
            image = path
            val localMedia = LocalMedia()
            localMedia.path = path

            // The cropped image is inserted right after the picker tile and becomes the chosen
            // cover, the only one checked.
            for (media in imagePaths) media.setChecked(false)
            localMedia.setChecked(true)
            imagePaths.add(1, localMedia)
            GlideUtils.getImage(findViewById<ImageView>(R.id.iv_add_img), path)

            gridAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Resolves the cropped image Uri to an absolute file path through RxPhotoTool and returns it
     * as the cover path.
     */
    private fun roadImageView(uri: Uri): String {
        val options = RequestOptions()
                .transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        val imageAbsolutePath = RxPhotoTool.getImageAbsolutePath(this, uri);
        return imageAbsolutePath
    }

    /**
     * Writes the crop output into the app cache directory, named from the current time in the
     * yyyyMMdd_HHmmss pattern plus ".jpeg".
     */
    private fun initUCrop(uri: Uri) {
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val time = System.currentTimeMillis()

        val datetime = format.format(Date(time))
        val destinationUri = Uri.fromFile(File(cacheDir, datetime + ".jpeg"))
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.ROTATE, UCropActivity.SCALE, UCropActivity.ALL)
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimaryDark))
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        options.setShowCropFrame(true)
        // The crop box is fixed at 16:9 and the result is capped at 1600x900 pixels. UCrop reports
        // back to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(16f, 9f)
                .withMaxResultSize(1600, 900)
                .withOptions(options)   // Initialize UCrop.Options Object
                .start(this)
    }
}
