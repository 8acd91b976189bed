/*
 * Handles link navigation in a WebView. A URL containing "detail_id" posts an UploadImageWeb
 * event, and one containing "getNewsDetaild" posts a ShareNewsWeb event on the default EventBus.
 */
package com.xc.app.two_two_two.http;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xc.app.two_two_two.event.ShareNewsWeb;
import com.xc.app.two_two_two.event.UploadImageWeb;

import org.greenrobot.eventbus.EventBus;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(TAG, "shouldOverrideUrlLoading: " + url);
        // Checked first, so a URL with both substrings posts only UploadImageWeb; returning false
        // after either post lets the WebView load the page itself.
        if (url.contains("detail_id")) {
            EventBus.getDefault().post(new UploadImageWeb(url));
        } else if (url.contains("getNewsDetaild")) {
            EventBus.getDefault().post(new ShareNewsWeb(url));
        } else {
            // Other URLs load in this same view, and returning true marks the load as already
            // handled.
            view.loadUrl(url);// 使用当前WebView处理跳转
            return true;
        }
        return false;
    }

}
