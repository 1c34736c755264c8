/*
 * Shows either a help page or a passed-in link in a video-capable web view, with tap-to-zoom
 * images, full-screen video and in-app navigation. initData reads the "url", "title" and "link"
 * extras and calls initWebView to attach both clients before any page loads. In link mode the
 * passed URL loads at once; in help mode a share button appears and the page address comes from
 * the meHelp request for the stored user_id. The chrome client's full-screen callback hides the
 * title bar, sets orientation and window flags, and records the state in `fullscreens`. Back
 * presses go first to that client, then to the web history, then to the activity.
 */
package com.minotra.yunxx.ui.me.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.garriro.network.base.BaseMyActivity
import com.garriro.network.rxjava.RxObserver
import com.garriro.network.rxjava.RxResultHelper
import com.garriro.network.rxjava.RxSchedulersHelper
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.R
import com.minotra.yunxx.app.WanService
import com.minotra.yunxx.ui.me.bean.MssageBean
import com.minotra.yunxx.utils.ShareUtils
import com.minotra.yunxx.view.VChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebView
import kotlinx.android.synthetic.main.activity_me_help.*

/**
 * 功能描述：帮助
 */
class MeHelpActivity : BaseMyActivity(), VChromeClient.OpenFileChooserCallBack, VideoEnabledWebView.OnClickImageListener {
    private var TAG = "MeHelpActivity"
    /**记录一下是否是全屏*/
    var fullscreens: Boolean = false

    // Opens the image pager at the tapped image, using the same URL list for both the large and
    // small images, with saving and the opening animation turned off.
    override fun onClickImage(urlList: ArrayList<String>?, index: Int) {
        PhotoPagerConfig.Builder(mActivity)
                .setBigImageUrls(urlList)
                .setSmallImageUrls(urlList)
                .setSavaImage(false)
                .setPosition(index)
                .setOpenDownAnimate(false)
                .build()

    }


    override fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
    }

    override fun openFileChooserCallBackAndroid5(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        return false
    }

    override fun initData() {
        setShow(true)
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (videoLayout!!.visibility == View.VISIBLE) {
                    finish()
                } else {
                    finish()
                }
            }
        })
        //监听图片
        webview.setOnClickImageListener(this)
        // A missing "link" extra defaults to false, so the activity falls into help mode unless
        // the caller sets it.
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val isLink = intent.getBooleanExtra("link", false)
        // The clients must be attached before either loadUrl below, or the first page would load
        // without the progress, full-screen and link handling.
        initWebView(isLink)
        if (isLink) {
            tv_title.setText(title)
            var urls = url
            // A null or empty "url" extra falls back to a fixed default page rather than loading
            // nothing.
            if (TextUtils.isEmpty(url)) {
                urls = "http://www.baidu.com"
            }
            webview.loadUrl(urls)
        } else {
            rl_right_base_share.setVisibility(View.VISIBLE)
            tv_title.setText(getString(R.string.me_help))
            val user_id = SPUtils.getInstance().getString("user_id")
            rl_right_base_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    shareH5()
                }
            })

            // In help mode the page address is known only when this request succeeds; its _onNext
            // loads course_url, and t!! throws if the result is null.
            WanService.meHelp(user_id).compose(RxSchedulersHelper.io_main())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(object : RxObserver<MssageBean>() {

                        override fun _onNext(t: MssageBean?) {
                            webview.loadUrl(t!!.course_url)

                        }

                    })
        }


    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_me_help
    }

    private var webChromeClient: VideoEnabledWebChromeClient? = null
    fun initWebView(isLink: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, a secure page is not allowed to load insecure subresources.
                webview!!.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            }
        }

        // The chrome client gets both containers, a freshly inflated loading view and the web
        // view; how it moves content between them lives in VideoEnabledWebChromeClient.
        val nonVideoLayout = this.nonVideoLayout
        val videoLayout = this.videoLayout
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)

        webChromeClient = object : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webview) {
            override fun onProgressChanged(view: WebView, progress: Int) {

                // At 100 the bar is hidden; any other value shows it with that value, so a new
                // page load makes it reappear.
                if (progress == 100) {
                    progressBar!!.visibility = View.GONE
                } else {
                    progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = progress
                }
            }
        }

        webChromeClient!!.setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                Log.d("TestH5", "toggledFullscreen")
                if (fullscreen) {
                    fullscreens = true
                    rl_title.visibility = View.GONE
                    // Link pages turn to landscape in full screen, while the help page stays
                    // portrait.
                    if (isLink) { // 进入全屏之后
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    Log.d("TestH5", "fullscreen")

                    val attrs = window
                            .attributes
                    // Each flag is ORed into the current attributes, and the copy is written back
                    // so the window applies the change.
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    window.attributes = attrs
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Low profile dims the system bars while video plays.
                        window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    }

                } else {//返回之后
                    fullscreens = false
                    rl_title.visibility = View.VISIBLE
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Log.d("TestH5", "notfullscreen")
                    val attrs = window
                            .attributes
                    // ANDing with the inverted flag clears only that bit and leaves every other
                    // window flag as it was.
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                   window.attributes = attrs
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
            }
        })
        webview!!.setWebChromeClient(webChromeClient)
        webview!!.setWebViewClient(InsideWebViewClient())
    }


    // Keeps ordinary navigation inside this web view and sends the listed app and contact schemes
    // to other apps.
    private inner class InsideWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("mailto:") //邮箱
                        || url.startsWith("tel:")//电话
                        || url.startsWith("baiduboxapp://") //手机百度
                        || url.startsWith("dianping://") //手机大众点评
                ) {
                    // An ACTION_VIEW intent lets whichever installed app handles the scheme open
                    // it; if none does, startActivity throws and the catch still returns true, so
                    // the web view never tries to load the URL itself.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                return true
            }

            // Other URLs are loaded here by hand, which is why true is returned to cancel the web
            // view's own handling.
            view.loadUrl(url)
            return true
        }
    }


    override fun onBackPressed() {
        // The chrome client gets the first chance, so Back leaves full-screen video before it
        // steps back in the web history or closes the activity.
        if (!webChromeClient!!.onBackPressed()) {
            if (webview!!.canGoBack()) {
                webview!!.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    fun shareH5() {
        // The arguments are passed through as they stand; their meaning is defined in ShareUtils.
        ShareUtils.showShareAll(mContent, "", "2")
    }
}
