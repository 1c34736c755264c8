/*
 * Supplies the video-capable chrome client for AboutFbDetailActivity's web view. It passes the
 * layout, loading and web views to VideoEnabledWebChromeClient and replaces page-progress
 * callbacks with a no-op.
 */
package com.minotra.yunxx.ui.about.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebView

class InitWebViewChromeClient(val activity: AboutFbDetailActivity, nonVideoLayout: View, videoLayout: ViewGroup, loadingView: View, webView: VideoEnabledWebView) : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {

    override fun onProgressChanged(view: WebView, progress: Int) {
        // 不处理加载进度
    }

}
