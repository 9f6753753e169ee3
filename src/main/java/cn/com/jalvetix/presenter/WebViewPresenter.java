/*
 * Prepares a WebView for showing pages and then loads addresses into it; call setWebView before
 * loadUrl so that its settings apply to the first page.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.jalvetix.base.BasePresenter;

/**
 * Sets up a WebView for documents (script, zoom, pages opened inside it) and loads addresses
 * into it.
 */
public class WebViewPresenter extends BasePresenter {

    public WebViewPresenter(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
