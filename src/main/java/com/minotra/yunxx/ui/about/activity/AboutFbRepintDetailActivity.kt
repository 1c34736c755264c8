/*
 * Edits an article as an ordered list of HTML blocks held in list, which backs the drag-enabled
 * adapter. initData wires the UI first, then fills the list from a server load (bj_id), from
 * intent extras (a copy), or leaves it empty. AddTextActivity (101, 102), AddImageActivity (103)
 * and PictureSelector (188) report back through onActivityResult, which edits list and refreshes
 * the adapter. preview joins the blocks into one HTML string and passes it, with the article
 * fields kept here, to AboutFbDetailActivity. uploadImage sends picked files to the server and
 * hands back the stored path.
 */
package com.minotra.yunxx.ui.about.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.view.View

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback
import cn.finalteam.okhttpfinal.HttpRequest
import cn.finalteam.okhttpfinal.RequestParams

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.AToast
import com.garriro.network.utils.SPUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.minotra.yunxx.R
import com.minotra.yunxx.app.Constants
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.adapter.ItemDragAdapter
import com.minotra.yunxx.ui.about.bean.RepintListBeans
import com.minotra.yunxx.ui.about.bean.UpdateImageBean
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_about_fb_repint_detail.*

import org.jsoup.Jsoup
import org.jsoup.nodes.TextNode

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 原创 editor: a title, a cover and a list of text / image blocks, previewed in AboutFbDetailActivity,
 * which saves and publishes. Started new {type, yc, main}, for a saved article {bj_id}, or as a copy
 * {cover_img, content, title, id=0, type, author, date, click_num, ggId, tag_ids, goods, pings, looks}.
 */
class AboutFbRepintDetailActivity : BaseMyActivity() {
    /**
     * Block order is the article's order, because content() concatenates the blocks in list order.
     * Every change to list is followed by notifyDataSetChanged.
     */
    val list = ArrayList<RepintListBeans>()
    var adapter: ItemDragAdapter? = null
    /**
     * The cover image path or URL. An empty value means no cover has been chosen, and preview then
     * falls back to the first image in the content.
     */
    var fmImage = ""
    /**
     * Stays 0 for a new article. It is set from the loaded article, or from the copy's "id" extra.
     */
    var articles_id = 0
    var type = 1
    /**
     * Stays 0 unless the activity was started as a copy. It is passed through to the preview
     * unchanged.
     */
    var types = 0
    var author = ""
    var date = ""
    var click_num = 0
    var ggId = 0
    /**
     * goods, pings and looks default to 1. They are overwritten by the loaded article's is_thumb,
     * is_comment and is_open, or by the copy's extras.
     */
    var goods = 1
    var pings = 1
    var looks = 1
    /**
     * Tag ids kept as strings. A loaded article's tags are converted with toString, so the preview
     * receives them in the same form as the copy extras.
     */
    var tag_ids = ArrayList<String>()

    override fun getLayoutRes(): Int = R.layout.activity_about_fb_repint_detail

    override fun initData() {
        setShow(true)
        rl_title.setBackgroundColor(resources.getColor(R.color.white))
        tv_title.text = "原创"
        rl_back.setOnClickListener { finish() }
        tv_right_save.visibility = View.VISIBLE
        tv_right_save.text = "预览"
        tv_right_save.setOnClickListener { preview() }

        rv_repint_detail.layoutManager = LinearLayoutManager(mContent)
        // The adapter must exist before the data loading further down, because fill and the result
        // handlers call adapter!!.
        adapter = ItemDragAdapter(list)
        rv_repint_detail.adapter = adapter
        // Blocks reorder by a long press and drag
        val touchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(adapter))
        touchHelper.attachToRecyclerView(rv_repint_detail)
        adapter!!.enableDragItem(touchHelper)
        // position indexes straight into list, the same list the adapter displays.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Edit the block's text; its images stay
                R.id.rl_item_repint_content -> {
                    val bundle = Bundle()
                    bundle.putString("content", list[position].content)
                    bundle.putInt("position", position)
                    startActForResult(AddTextActivity::class.java, bundle, 101)
                }
                // The new text block goes directly after the tapped block.
                R.id.item_iv_add_item -> addText(position + 1)
                R.id.item_iv_fm -> chooseCover()
                // 上移: the block changes places with the one above it
                R.id.rl_item_repint_toast -> if (position > 0) {
                    java.util.Collections.swap(list, position, position - 1)
                    adapter!!.notifyDataSetChanged()
                }
                R.id.rl_item_repint_del -> {
                    list.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        iv_repint_fm.setOnClickListener { chooseCover() }
        // Appends the new text block at the end of the list.
        tv_repint_add_text.setOnClickListener { addText(list.size) }
        tv_repint_add_img.setOnClickListener {
            // Picks a single compressed image from the gallery, with no camera option. The result
            // arrives as request 188.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(false)
                    .compress(true)
                    .forResult(188)
        }

        // Defaults to 1. A saved article's own type replaces it once the load finishes.
        type = intent.getIntExtra("type", 1)
        // Today's date as year-month-day, kept unless the loaded article or the copy supplies its
        // own date.
        date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        // The author defaults to the stored nick name, and a missing author on a loaded or copied
        // article falls back to it.
        author = SPUtils.getInstance().getString("nick_name")
        val bj_id = intent.getIntExtra("bj_id", 0)
        // A bj_id of 0 means no saved article, so a "content" extra is checked next.
        if (bj_id != 0) {
            // The loading indicator is dismissed in both _onNext and onError.
            show()
            WanService.articleDetail(bj_id)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<HomeDetailBean>() {
                        override fun _onNext(t: HomeDetailBean?) {
                            dismiss()
                            val article = t!!.article!!
                            articles_id = article.id
                            type = article.type
                            // The stored nick name is kept when the article has no author.
                            author = article.author ?: author
                            date = article.date
                            click_num = article.click_num
                            if (!TextUtils.isEmpty(article.ad_id)) {
                                ggId = Integer.parseInt(article.ad_id)
                            }
                            article.tag_ids?.forEach { tag_ids.add(it.toString()) }
                            goods = article.is_thumb
                            pings = article.is_comment
                            looks = article.is_open
                            // Null title, content or cover are passed as empty strings, which
                            // leaves an empty title field and list.
                            fill(article.title ?: "", article.content ?: "", article.cover_img ?: "")
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismiss()
                        }
                    })
        } else if (intent.getStringExtra("content") != null) {
            // A copy: saved as a new article (id 0) marked types=1
            articles_id = intent.getIntExtra("id", 0)
            // Only the copy branch sets types to 1.
            types = 1
            author = intent.getStringExtra("author") ?: author
            date = intent.getStringExtra("date") ?: date
            click_num = intent.getIntExtra("click_num", 0)
            ggId = intent.getIntExtra("ggId", 0)
            goods = intent.getIntExtra("goods", 1)
            pings = intent.getIntExtra("pings", 1)
            looks = intent.getIntExtra("looks", 1)
            // Each extra falls back to the current value or default when it is absent.
            tag_ids = intent.getStringArrayListExtra("tag_ids") ?: tag_ids
            fill(intent.getStringExtra("title") ?: "", intent.getStringExtra("content") ?: "", intent.getStringExtra("cover_img") ?: "")
        }
    }

    /** Shows the title and cover and splits the HTML into one block per top-level node. */
    private fun fill(title: String, content: String, cover: String) {
        // Replaces the whole editor state; any blocks already in list are discarded.
        et_repint_title.setText(title)
        setCover(cover)
        list.clear()
        for (node in Jsoup.parse(content).body().childNodes()) {
            // Whitespace-only text between elements would otherwise become empty blocks.
            if (node is TextNode && node.isBlank) continue
            val block = RepintListBeans()
            // Elements keep their own markup; bare text is wrapped in a paragraph. For example,
            // "<p>a</p> b<img src=x>" gives three blocks: "<p>a</p>", "<p> b</p>" and the img tag.
            block.content = if (node is TextNode) "<p>" + node.outerHtml() + "</p>" else node.outerHtml()
            list.add(block)
        }
        adapter!!.notifyDataSetChanged()
    }

    private fun setCover(cover: String) {
        fmImage = cover
        // An empty cover still clears fmImage but leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(cover)) {
            GlideUtils.getImage(iv_repint_fm, cover)
        }
    }

    /**
     * The blocks are joined with no separator, so an empty list gives an empty string.
     */
    private fun content(): String = list.joinToString("") { it.content }

    /**
     * Escapes the typed text and turns line breaks into br tags. For example, "a<b" followed by a
     * newline and "c" becomes "<p>a&lt;b<br/>c</p>".
     */
    private fun textHtml(text: String): String = "<p>" + TextUtils.htmlEncode(text).replace("\n", "<br/>") + "</p>"

    /** A new text block at position, written in AddTextActivity. */
    private fun addText(position: Int) {
        val bundle = Bundle()
        bundle.putString("style", "add")
        // The position travels to AddTextActivity and back, and request 102 reads it to place the
        // block.
        bundle.putInt("position", position)
        startActForResult(AddTextActivity::class.java, bundle, 102)
    }

    /** Picks the cover among the article's images or a new one (AddImageActivity). */
    private fun chooseCover() {
        val images = ArrayList<String>()
        // Collects the src of every img in the current content, in block order, as the cover
        // choices.
        Jsoup.parse(content()).getElementsByTag("img").forEach { images.add(it.attr("src")) }
        val bundle = Bundle()
        bundle.putStringArrayList("images", images)
        bundle.putString("content", content())
        bundle.putString("fmImage", fmImage)
        startActForResult(AddImageActivity::class.java, bundle, 103)
    }

    /** Opens the preview with the extras its "else" branch reads; it saves and publishes. */
    private fun preview() {
        // The title is trimmed, so a title of only spaces counts as empty and stops the preview.
        val title = et_repint_title.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            AToast.show("请输入标题")
            return
        }
        if (list.isEmpty()) {
            AToast.show("请添加内容")
            return
        }
        if (TextUtils.isEmpty(fmImage)) {
            // Jsoup's Elements.attr gives the src of the first image that has one, or an empty
            // string when there is none, so fmImage can stay empty.
            fmImage = Jsoup.parse(content()).getElementsByTag("img").attr("src")
        }
        val bundle = Bundle()
        bundle.putInt("articles_id", articles_id)
        bundle.putString("content", content())
        bundle.putString("title", title)
        bundle.putString("date", date)
        bundle.putString("author", author)
        bundle.putString("fmImage", fmImage)
        // The profile fields come from stored preferences, not from the article; company_id
        // defaults to 0.
        bundle.putString("avatar", SPUtils.getInstance().getString("avatar"))
        bundle.putString("company_name", SPUtils.getInstance().getString("company_name"))
        bundle.putString("name", SPUtils.getInstance().getString("nick_name"))
        bundle.putInt("company_id", SPUtils.getInstance().getInt("company_id", 0))
        bundle.putInt("type", type)
        bundle.putInt("click_num", click_num)
        bundle.putInt("ggId", ggId)
        bundle.putInt("types", types)
        bundle.putInt("goods", goods)
        bundle.putInt("pings", pings)
        bundle.putInt("looks", looks)
        bundle.putStringArrayList("tag_ids", tag_ids)
        // The "main" flag is passed on from this activity's own intent, defaulting to false.
        bundle.putBoolean("main", intent.getBooleanExtra("main", false))
        startAct(AboutFbDetailActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one with no data leaves the editor unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            101 -> {
                val position = data.getIntExtra("position", -1)
                // A missing position (-1) or one no longer in the list is ignored.
                if (position in list.indices) {
                    // The block's img tags are kept and placed before the new text, and the rest
                    // of its old markup is replaced. For example, "<p><img src=\"u\"/>old</p>"
                    // edited to "new" becomes the img tag followed by "<p>new</p>".
                    val images = Jsoup.parse(list[position].content).getElementsByTag("img").outerHtml()
                    list[position].content = images + textHtml(data.getStringExtra("contents") ?: "")
                    adapter!!.notifyDataSetChanged()
                }
            }
            102 -> {
                val block = RepintListBeans()
                block.content = textHtml(data.getStringExtra("contents") ?: "")
                // The insert index is clamped into 0..size, and a missing position appends. On a
                // 3-block list, 5 becomes 3 and -1 becomes 0.
                list.add(Math.min(Math.max(data.getIntExtra("position", list.size), 0), list.size), block)
                adapter!!.notifyDataSetChanged()
            }
            103 -> {
                val image = data.getStringExtra("image") ?: ""
                // A picked local file (new or cropped) is uploaded first
                if (!TextUtils.isEmpty(image) && File(image).exists()) {
                    uploadImage(this, File(image)) { setCover(it) }
                } else if (!TextUtils.isEmpty(image)) {
                    setCover(image)
                }
            }
            188 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first picked image is used, and only its compressed file.
                if (selectList.isNotEmpty() && !TextUtils.isEmpty(selectList[0].compressPath)) {
                    uploadImage(this, File(selectList[0].compressPath)) {
                        // The uploaded image is appended as a new block at the end of the list,
                        // not at a chosen position.
                        val block = RepintListBeans()
                        block.content = "<p><img src=\"" + it + "\"/></p>"
                        list.add(block)
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    AToast.showError("图片不存在,请重新选择")
                }
            }
        }
    }
}

/**
 * Uploads an image to Constants.UPDATE_IMG as MeSettingHeadActivity does and hands on the server's
 * file_path.
 */
fun uploadImage(activity: BaseMyActivity, file: File, onPath: (String) -> Unit) {
    // Sends the file as multipart field "file", with the stored login token as a header.
    val params = RequestParams()
    params.addFormDataPart("file", file)
    params.addHeader("client-type", "app")
    params.addHeader("token", SPUtils.getInstance().getString("token"))
    HttpRequest.post(Constants.UPDATE_IMG, params, object : BaseHttpRequestCallback<UpdateImageBean>() {
        override fun onStart() {
            super.onStart()
            // show here pairs with dismiss in onFinish, so the loading indicator closes on success
            // and on failure alike.
            activity.show()
        }

        override fun onSuccess(t: UpdateImageBean?) {
            super.onSuccess(t)
            // A code of 1 means success. data is itself a JSON string, parsed a second time to
            // reach file_path. onPath runs only on success, so callers get no callback when the
            // upload fails.
            if (t != null && t.code == 1) {
                onPath(Gson().fromJson(t.data, UpdateImageBean::class.java).file_path)
            } else {
                AToast.showError(t?.msg)
            }
        }

        override fun onFailure(errorCode: Int, msg: String?) {
            super.onFailure(errorCode, msg)
            AToast.showError("网络异常~，请检查你的网络是否连接后再试")
        }

        override fun onFinish() {
            super.onFinish()
            activity.dismiss()
        }
    })
}
