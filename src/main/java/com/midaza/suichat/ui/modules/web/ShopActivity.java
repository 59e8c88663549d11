/*
 * Shows the shop page in a WebView that is created in code, placed in the layout's container and
 * wrapped in AgentWeb. AgentWeb answers the back key, and the WebView is torn down with the
 * screen. The title bar's left button goes to ShopBackListener, while the system back key goes to
 * onBackPressed.
 */
package com.midaza.suichat.ui.modules.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.ui.listeners.web.ShopBackListener;

/**
 * 商城: the shop's H5 page of the app server in a web view. Back goes back in the page's history
 * first and closes the screen after that.
 */
public class ShopActivity extends BaseActivity {

    @BindView(R.id.act_shop_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_shop_web_container)
    public FrameLayout mWebContainer;

    private AgentWeb mAgentWeb;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.shop);
        mTitleBarLayout.setOnLeftClickListener(new ShopBackListener(this));
        // The WebView is built here rather than in XML, so it takes this activity as its context
        // and fills the container.
        WebView webView = new WebView(this);
        // The page is given JavaScript, and DOM storage for its web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this view instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        mWebContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAgentWeb = new AgentWeb(webView);
        mAgentWeb.getWebView().loadUrl(BaseNetWorkAllApi.getBaseURL() + BaseNetWorkAllApi.APP_shop_h5);
    }

    @Override
    public void onBackPressed() {
        // back() is asked first; only when it reports false does the activity close.
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass tears down the activity, releasing its
        // resources.
        mAgentWeb.getWebView().destroy();
        super.onDestroy();
    }
}
