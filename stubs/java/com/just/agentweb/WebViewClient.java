package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebViewClient (com.just.agentweb), written from this project's calls; not
 * the library's code. An android.webkit.WebViewClient that, when the page itself (the main frame)
 * fails to load, lets its AgentWeb show the error page in place of the WebView.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb mAgentWeb;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mAgentWeb != null && request != null && request.isForMainFrame()) {
            mAgentWeb.showErrorView();
        }
    }
}
