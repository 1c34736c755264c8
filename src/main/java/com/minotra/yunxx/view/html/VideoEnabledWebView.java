/*
 * Reports taps on a page's images. A GestureDetector watches touches, and a single tap on an image
 * hit runs a script that collects every img src. The listener then gets that list, parsed from
 * JSON, with the tapped image's index. JavaScript is enabled in the constructor so that script can
 * run.
 */
package com.minotra.yunxx.view.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * WebView that reports a tap on one of the page's images with all image urls of the page.
 */
public class VideoEnabledWebView extends WebView {

    public interface OnClickImageListener {
        void onClickImage(ArrayList<String> urlList, int index);
    }

    /**
     * Returns each img element's src in document order; evaluateJavascript hands the array back
     * JSON-encoded.
     */
    private static final String IMAGES_JS =
            "(function(){var a=[],m=document.getElementsByTagName('img');for(var i=0;i<m.length;i++)a.push(m[i].src);return a;})()";

    private OnClickImageListener onClickImageListener;
    private final GestureDetector tapDetector;

    public VideoEnabledWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return false;
            }
        });
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes: every event still reaches super, so scrolling and links keep
        // working.
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void onTap() {
        HitTestResult result = getHitTestResult();
        // Nothing happens without a listener, or when the hit is neither an image nor an image
        // inside a link.
        if (onClickImageListener == null || result == null
                || (result.getType() != HitTestResult.IMAGE_TYPE && result.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return;
        }
        // The url is read now, before the asynchronous script result arrives.
        final String tapped = result.getExtra();
        evaluateJavascript(IMAGES_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                ArrayList<String> urls = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        urls.add(array.getString(i));
                    }
                } catch (JSONException | NullPointerException e) {
                    // Output that can't be parsed leaves the list empty, so only the tapped url is
                    // reported.
                    urls.clear();
                }
                int index = urls.indexOf(tapped);
                // Example: page urls [a, b] and tapped url c give [a, b, c] and index 2.
                if (index < 0) {
                    urls.add(tapped);
                    index = urls.size() - 1;
                }
                onClickImageListener.onClickImage(urls, index);
            }
        });
    }
}
