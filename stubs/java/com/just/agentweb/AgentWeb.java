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
}
