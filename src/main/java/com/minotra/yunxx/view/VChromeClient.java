/*
 * Forwards a WebView's file-chooser requests to the one callback given at construction, so the
 * hosting screen decides how files are picked and reports the chosen Uris through the
 * ValueCallback.
 */
package com.minotra.yunxx.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's file-chooser requests to the screen that shows it.
 */
public class VChromeClient extends WebChromeClient {

    private final OpenFileChooserCallBack callBack;

    public VChromeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    // Called by WebViews before Android 5.0.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; only the accept type is passed on.
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback's answer is returned unchanged. Returning true tells the WebView the
        // chooser is handled and that filePathCallback will be invoked, as WebChromeClient
        // requires.
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }
}
