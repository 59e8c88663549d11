// Stands in for AgentWeb (com.just.agentweb): a wrapper around one WebView.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWeb {
    private final WebView mWebView;

    public AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Goes one page back in the web view's history; false when there is none.
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
