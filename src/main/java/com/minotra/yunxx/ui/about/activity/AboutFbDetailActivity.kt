/*
 * Shows an article detail page and lets it be re-saved with changed tags, settings or a selected
 * id. initData fills the activity's fields from one of three sources: the server by a saved id,
 * the server by a link, or Intent extras. Each source then calls detail, which draws the header,
 * collects image sources and loads the HTML into the web view. Results from child screens update
 * the same fields and call saveCgao, which submits whatever the fields hold at that moment, so
 * every path must fill them before a save can run.
 */
package com.minotra.yunxx.ui.about.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.about.bean.RepintBean
import com.minotra.yunxx.ui.activity.SelectTypeActvity
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.ui.me.activity.MePingDetailActivity
import com.minotra.yunxx.ui.me.bean.MeBean
import com.minotra.yunxx.utils.GlideUtils
import com.minotra.yunxx.utils.ShareUtils
import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebView

import kotlinx.android.synthetic.main.activity_about_fb_detail.*

import org.jsoup.Jsoup

/**
 * Registered with the web view in detail, so taps on images inside the article HTML arrive at
 * onClickImage.
 */
class AboutFbDetailActivity : BaseMyActivity() ,VideoEnabledWebView.OnClickImageListener {

    /**
     * The same URL list serves as both the big and the small images, and the pager opens at the
     * tapped index, counted from 0.
     */
    override fun onClickImage(urlList: java.util.ArrayList<String>?, index: Int) {
        PhotoPagerConfig.Builder(mActivity)
                .setBigImageUrls(urlList)
                .setSmallImageUrls(urlList)//第一次进来小图url
                .setSavaImage(false)
                .setPosition(index)//当前位置，从0开始
                .setOpenDownAnimate(false)   //设置关闭的时候是否需要动画
                .build()
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in through a tel: URI; it does not place
     * the call itself.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    /**
     * The source is picked in order: a non-zero bj_id loads from articleDetail, else a non-empty
     * "url" extra loads from articleLink, else every value is read from Intent extras.
     */
    override fun initData() {
        rl_back.setOnClickListener {
            finish()
        }
        setShow(true)

        // Missing extras read as 0, so a bj_id of 0 means no saved article id was passed.
        bj_id = intent.getIntExtra("bj_id", 0)
        if_finish = intent.getIntExtra("if_finish", 0)

        ll_me_share.setOnClickListener {
            ShareUtils.showShareAll(mContent,bj_id.toString())
        }

        // When bj_id is 0, no path has set articles_id yet at this point, so ids keeps the field's
        // starting value of 0.
        if (bj_id == 0) {
            ids = articles_id
        }else{
            ids = bj_id
        }

        // ids and user_id are read when the button is clicked, so user_id holds the value from the
        // articleDetail callback if that answer has already arrived.
        ll_me_ping.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("id", ids)
            bundle.putInt("user_id", user_id)
            startAct(MePingDetailActivity::class.java, bundle)
        }

        // show() here is matched by dismiss() in both _onNext and onError, so the loading state
        // ends whether the request succeeds or fails.
        if (bj_id != 0) {
            show()
            WanService
                    .articleDetail(bj_id)
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<HomeDetailBean>() {
                        override fun _onNext(t: HomeDetailBean?) {
                            dismiss()
                            // Each !! throws a NullPointerException if the response leaves out
                            // that field, which stops the rest of this callback.
                            title = t!!.article!!.title!!

                            // An empty content keeps the previous value, which is "" from the
                            // field's initializer.
                            if (!TextUtils.isEmpty(t!!.article!!.content)) {
                                content = t!!.article!!.content!!
                            }
                            user_id = t!!.article!!.user_id
                            avatar = t!!.user_info!!.avatar!!

                            date = t!!.article!!.date!!
                            author = t!!.article!!.author.toString()
                            fmImage = t!!.article!!.cover_img!!
                            type = t!!.article!!.type
                            click_num =  t!!.article!!.click_num
                            name = t!!.user_info!!.nick_name!!
                            company_id = t!!.user_info!!.company_id
                            company_name = t!!.user_info!!.company_name!!
                            goods = t!!.article!!.is_thumb
                            pings = t!!.article!!.is_comment
                            looks = t!!.article!!.is_open
                            articles_id = t!!.article!!.id
                            // ad_id arrives as a string; when it is empty, ggId keeps its current
                            // value.
                            if( !TextUtils.isEmpty(t!!.article!!.ad_id)){
                                ggId = Integer.parseInt(t!!.article!!.ad_id)
                            }

                            // Ids are appended to tag_ids without clearing it first; with zero
                            // tags, 0..-1 is an empty range and the loop does not run.
                            for (index in 0..t!!.article!!.tag_ids!!.size - 1) {
                                tag_ids.add( t!!.article!!.tag_ids!![index].toString())
                            }
                            if (TextUtils.isEmpty( title)){
                                title = "暂无标题"
                            }

                            detail(content, type, author, date, click_num, title, fmImage,articles_id)

                            // An if_finish of 1 keeps the preview labels; any other value swaps
                            // the bottom bars and relabels the right button.
                            if (if_finish == 1) {
                                tv_title.text = "预览"
                                tv_right_save.text = "完成"
                            }else{
                                rl_about_detail_bottom.visibility = View.GONE
                                rl_me_bj_bottom.visibility = View.VISIBLE
                                tv_right_save.text = "操作"
                                tv_title.text = ""
                            }

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismiss()
                        }
                    })

        }else if (!TextUtils.isEmpty(intent.getStringExtra("url"))){
            show()
            WanService
                    .articleLink(intent.getStringExtra("url"))
                    .compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<RepintBean>() {
                        // On this path fmImage is never set, so it stays at its current value (""
                        // unless set before).
                        override fun _onNext(t: RepintBean?) {
                            dismiss()
                            if (!TextUtils.isEmpty(t!!.content )) {
                                content = t!!.content
                            }
                            title = t!!.title
                            articles_id = t!!.id
                            author = t!!.author
                            date = t!!.date
                            click_num = t!!.click_num
                            // The avatar and nick name come from stored preferences, not from the
                            // response.
                            avatar = SPUtils.getInstance().getString("avatar")
                            name = SPUtils.getInstance().getString("nick_name")

                            // An empty "user_ids" means the profile has not been cached yet, so
                            // isUseriD fetches it; otherwise the stored company_id is used.
                            if (TextUtils.isEmpty(SPUtils.getInstance().getString("user_ids"))){
                                company_id =  isUseriD()
                            }else{
                                company_id = SPUtils.getInstance().getInt("company_id",0)
                            }

                            company_name = SPUtils.getInstance().getString("company_name")
                            type = intent.getIntExtra("type", 0)

                            detail(content, type, author, date, click_num,title,fmImage,articles_id)
                            tv_title.text = "预览"
                            tv_right_save.text = "完成"
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismiss()
                        }
                    })

        } else {
            // No request is made on this path, so detail runs straight away with the passed
            // values.
            articles_id = intent.getIntExtra("articles_id", 0)
            content = intent.getStringExtra("content")
            title = intent.getStringExtra("title")
            date = intent.getStringExtra("date")
            author = intent.getStringExtra("author")
            fmImage = intent.getStringExtra("fmImage")
            avatar = intent.getStringExtra("avatar")
            company_name = intent.getStringExtra("company_name")

            name = intent.getStringExtra("name")

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("user_ids"))){
                company_id =  isUseriD()
            }else{
                company_id = intent.getIntExtra("company_id", 0)
            }

            type = intent.getIntExtra("type", 0)

            click_num = intent.getIntExtra("click_num", 0)
            ggId  = intent.getIntExtra("ggId", 0)
            types = intent.getIntExtra("types", 0)

            // The default of 1 matches the fields' initializers, so leaving out an extra keeps the
            // same setting.
            goods = intent.getIntExtra("goods", 1)
            pings = intent.getIntExtra("pings", 1)
            looks = intent.getIntExtra("looks", 1)

            // This replaces the whole list object instead of filling the existing one.
            tag_ids= intent.getStringArrayListExtra("tag_ids")

            detail(content, type, author, date, click_num,title,fmImage,articles_id)
            tv_title.text = "预览"
            tv_right_save.text = "完成"
        }

    }

    /**
     * Starts the profile request and returns company_id as it stands right away; the callback
     * updates the field and the views later, when the answer arrives.
     */
    private fun isUseriD(): Int {
        WanService
                .meInfo(SPUtils.getInstance().getString("user_id"))
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(object : RxObserver<MeBean>() {
                    override fun _onNext(t: MeBean?) {
                        SPUtils.getInstance().put("nick_name", t!!.nick_name!!)
                        SPUtils.getInstance().put("avatar", t.avatar!!)
                        SPUtils.getInstance().put("company_name", t.company_name!!)
                        SPUtils.getInstance().put("company_id", t.company_id!!)
                        // Copying user_id into "user_ids" marks the profile as cached, so later
                        // screens take the branch that reads company_id from preferences or extras
                        // instead of fetching again.
                        SPUtils.getInstance().put("user_ids", SPUtils.getInstance().getString("user_id"))
                        company_id = t.company_id!!
                        // The preview shows the company once the answer is in
                        company_name = t.company_name!!
                        // detail may already have hidden tv_about_detail_comm_name when company_id
                        // was 0, so both views are made visible again here.
                        if (company_id > 0) {
                            iv_about_detail_name.visibility = View.VISIBLE
                            tv_about_detail_comm_name.visibility = View.VISIBLE
                            tv_about_detail_comm_name.text = company_name
                        }
                    }

                })
        return company_id
    }

    /**
     * Stays null until initWebView runs, which is why onBackPressed uses a safe call.
     */
    private var webChromeClient: VideoEnabledWebChromeClient? = null

    /**
     * Fills the header, collects image sources, wires the editing buttons, loads the HTML and
     * binds the save button to the values passed in.
     */
    private fun detail(content: String, type: Int, author: String, date: String, click_num: Int,title:String,fmImage:String,articles_id:Int) {

        GlideUtils.getImagHead(head_about_detail, avatar)
        tv_about_detail_name.text = name
        // With a positive company_id, only the icon is made visible and the text is set; the name
        // view's visibility is left unchanged.
        if (company_id > 0){
            iv_about_detail_name.visibility =View.VISIBLE
            tv_about_detail_comm_name.text = company_name
        }else{
            tv_about_detail_comm_name.visibility = View.GONE
        }


        // The src of every img tag is collected into arrayList, which saveCgao sends; entries are
        // only ever added, so each call of detail appends more.
        val elements = Jsoup.parse(content).getElementsByTag("img")

        if (elements.size >0){
            for (index in 0..elements.size-1){
                arrayList.add(elements[index].attr("src"))
            }
        }

        // Example: with type 2, author "A" and click_num 12, the line reads "A  <date>  12阅读"; any
        // other type shows "原创" in place of the author.
        if (type == 2) {
            tv_fb_detail_type.text = "$author  $date  ${click_num}阅读"
        } else {
            tv_fb_detail_type.text = "原创  $date  ${click_num}阅读"
        }


        ll_selector_gg.setOnClickListener(DetailGgListener(this))

        // Request code 120 is matched in onActivityResult, which replaces tag_ids with the result.
        ll_selector_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putStringArrayList("tag_ids",tag_ids)
            startActForResult(SelectTypeActvity::class.java,bundle,120)
        }

        // Request code 10001 returns the three settings, and onActivityResult compares them with
        // the current ones.
        ll_select_setting.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("goods",goods)

            bundle.putInt("pings",pings)

            bundle.putInt("looks",looks)

            startActForResult(SettingAboutDetailActivity::class.java,bundle,10001)
        }

        // The viewport meta turns off zoom, and the img rule caps images at the screen width while
        // keeping their aspect ratio.
        var htmlHeader =
                "<header>"+
                        "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">"+
                        "<style>img{height: auto; width: auto; max-width:100%;}</style> "+
                        "</header>"
        // A new chrome client is built on every call of detail, replacing the one before.
        initWebView()

        webview.setOnClickImageListener(this)
        // The header markup is simply put in front of the content string, and the page is loaded
        // from that string with no base URL.
        webview.loadDataWithBaseURL(null,htmlHeader +content, "text/html", "UTF-8", null)
        tv_fb_detail_title.text = title
        tv_right_save.visibility = View.VISIBLE
        rl_back.setOnClickListener {
            finish()
        }

        // The listener receives copies of these values now, so later changes to the fields do not
        // reach it, unlike saveCgao.
        tv_right_save.setOnClickListener(DetailSaveListener(this,type,content,title,fmImage,author,date,articles_id,click_num))
    }

    /**
     * Image sources gathered from the content by detail and sent by saveCgao.
     */
    val arrayList = ArrayList<String>()
    var content = ""
    // getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = ""
    /**
     * A value given here is kept until a load path or a child screen's result replaces it.
     */
    var fmImage = ""
    var avatar = ""
    var date = ""
    /**
     * goods, pings and looks start at 1, are sent to the settings screen and are submitted by
     * saveCgao.
     */
    var goods = 1
    var pings = 1
    var looks = 1
    var type = 0
    var author = ""
    var company_id = 0
    var company_name = ""
    var name = ""
    var articles_id = 0
    var ids = 0
    var click_num = 0
    var if_finish = 0
    var types = 0
    var ggId = 0
    var user_id = 0
    var tag_ids = java.util.ArrayList<String>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_about_fb_detail
    }

    /**
     * Set from the "bj_id" extra in initData; a value of 0 selects the link or extras path.
     */
    var bj_id = 0

    /**
     * Each block runs only for RESULT_OK, and data!! assumes the returning screen sent an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            // -1 is the default used when "position" is missing, and then nothing is saved.
            val id = data!!.getIntExtra("position",-1)
            if (id != -1) {
                ggId = id;
                saveCgao()
            }
        }

        if (requestCode == 120 && resultCode == Activity.RESULT_OK){
            val idList = data!!.getStringArrayListExtra("listSelectId")
            // An empty selection keeps the old tags and does not save.
            if (idList.size != 0){
                tag_ids.clear()
                tag_ids.addAll(idList)
                saveCgao()
            }

        }


        // A save is sent only when one of the three values changed; for example, goods 1→0 with
        // the others the same calls saveCgao, while 1→1 on all three only stores the same values
        // again.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val goods2 = data!!.getIntExtra("goods", 1)
            val pings2 = data.getIntExtra("pings", 1)
            val looks2 = data.getIntExtra("looks", 1)

            if (goods2 == goods && pings2 == pings && looks2 == looks) {
                goods = goods2
                pings = pings2
                looks = looks2
            } else {
                goods = goods2
                pings = pings2
                looks = looks2
                saveCgao()
            }
        }
    }

    /**
     * Reads the fields at call time, so it sends whatever the latest load or result left in them,
     * including the image list built by detail.
     */
    fun saveCgao() {
        WanService
                .sendArticle(content, title, fmImage, arrayList, type, types,articles_id, 1, ggId,tag_ids, looks,goods,pings)
                .compose(RxSchedulersHelper.io_main())
                .compose(RxResultHelper.handleResult())
                .subscribe(SaveCgaoObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // The exception is caught and printed, so the activity's own onResume, already called
        // above, still completes.
        try{
            if(webview != null){
                webview.onResume()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        try{
            if(webview != null){
                webview.onPause()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * The KITKAT check wraps a LOLLIPOP check, so mixed content is allowed only on LOLLIPOP and
     * later.
     */
    fun initWebView() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }

        val nonVideoLayout = mFrameLayout
        val videoLayout = mVideoLayout
        // The loading view is inflated with no parent and handed to the chrome client, which
        // decides where it is shown.
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)

        webChromeClient = InitWebViewChromeClient(this, nonVideoLayout, videoLayout, loadingView, webview)

        // Entering fullscreen turns the screen to landscape and adds the fullscreen and
        // keep-screen-on flags; leaving it goes back to portrait and clears those flags.
        webChromeClient!!.setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                Log.d("TestH5", "toggledFullscreen")
                if (fullscreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Log.d("TestH5", "fullscreen")
                    val attrs = window.attributes
                    // Each OR adds one flag and keeps the rest; the AND with inv() in the other
                    // branch clears only that flag.
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    window.attributes = attrs
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Log.d("TestH5", "notfullscreen")
                    val attrs = window.attributes
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    window.attributes = attrs
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }

            }
        })

        webview.setWebChromeClient(webChromeClient)
    }

    /**
     * Back is offered first to the chrome client, for example to leave fullscreen video, then to
     * the web view's history, and only then to the default behaviour.
     */
    override fun onBackPressed() {
        // Notify the VideoEnabledWebChromeClient (none before the detail has loaded), and handle
        // it ourselves if it doesn't handle it
        if (webChromeClient?.onBackPressed() != true) {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                // Standard back button implementation (for example this could close the app)
                super.onBackPressed()
            }
        }
    }
}
