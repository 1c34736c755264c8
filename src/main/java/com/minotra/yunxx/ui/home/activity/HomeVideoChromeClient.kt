package com.minotra.yunxx.ui.home.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.minotra.yunxx.view.html.VideoEnabledWebChromeClient
import com.minotra.yunxx.view.html.VideoEnabledWebView

/**
 * The super* arguments go to VideoEnabledWebChromeClient; activity, nonVideoLayout, videoLayout
 * and loadingView are kept as this class's own properties.
 */
class HomeVideoChromeClient(private val activity: HomeDetailActivity, private val nonVideoLayout: View, private val videoLayout: ViewGroup, private val loadingView: View, superNonVideoLayout: View, superVideoLayout: ViewGroup, superLoadingView: View, webView: VideoEnabledWebView) :
        VideoEnabledWebChromeClient(superNonVideoLayout, superVideoLayout, superLoadingView, webView) {


    /**
     * Empty and super is not called, so progress changes trigger nothing.
     */
    override fun onProgressChanged(view: WebView, progress: Int) {


    }


}
