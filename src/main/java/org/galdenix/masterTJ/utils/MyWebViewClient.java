/*
 * Loads each clicked link in the same WebView; returning true stops the system from opening it
 * elsewhere.
 */
package org.galdenix.masterTJ.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//链接在当前 WebView 内打开，返回键可回退网页历史
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
