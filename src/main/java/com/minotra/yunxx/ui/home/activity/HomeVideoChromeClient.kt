/*
 * A web chrome client for a video-capable web view that leaves all behaviour to its superclass,
 * except that it overrides onProgressChanged with an empty body, so loading progress does nothing
 * here.
 */
package com.minotra.yunxx.ui.home.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebView

/**
 * All arguments go to VideoEnabledWebChromeClient.
 */
class HomeVideoChromeClient(nonVideoLayout: View, videoLayout: ViewGroup, loadingView: View, webView: VideoEnabledWebView) :
        VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {


    override fun onProgressChanged(view: WebView, progress: Int) {


    }


}
