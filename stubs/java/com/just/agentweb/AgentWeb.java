package com.just.agentweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Stand-in for AgentWeb (com.just.agentweb), written from this project's calls; not the library's
 * code. Builds an android.webkit.WebView inside a frame added to the given parent with the given
 * layout parameters, sets the given WebViewClient on it, and hands out the WebView's settings, its
 * JavaScript interfaces, URL loading and pause/resume. There is no progress bar (the one caller
 * closes it). When the page fails to load, the given error layout covers the WebView until the
 * next loadUrl.
 */
public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK
    }

    private final FrameLayout mFrame;
    private final WebView mWebView;
    private final int mErrorLayout;
    private View mErrorView;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.mActivity;
        mFrame = new FrameLayout(activity);
        mWebView = new WebView(activity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mErrorLayout = builder.mErrorLayout;
        if (builder.mWebViewClient != null) {
            builder.mWebViewClient.mAgentWeb = this;
            mWebView.setWebViewClient(builder.mWebViewClient);
        }
        builder.mParent.addView(mFrame, builder.mLayoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Takes the WebView out of its parent and destroys it. */
    public void destroy() {
        ViewGroup parent = (ViewGroup) mFrame.getParent();
        if (parent != null) {
            parent.removeView(mFrame);
        }
        mFrame.removeAllViews();
        mWebView.destroy();
    }

    void showErrorView() {
        if (mErrorLayout == 0 || mErrorView != null) {
            return;
        }
        mErrorView = LayoutInflater.from(mFrame.getContext()).inflate(mErrorLayout, mFrame, false);
        mFrame.addView(mErrorView);
    }

    private void hideErrorView() {
        if (mErrorView != null) {
            mFrame.removeView(mErrorView);
            mErrorView = null;
        }
    }

    /** The chain AgentWeb.with(activity)…createAgentWeb().ready().get() that builds an AgentWeb. */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mErrorLayout;
        private WebViewClient mWebViewClient;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** No progress bar is drawn in any case. */
        public AgentBuilder closeIndicator() {
            return this;
        }

        /** The one level callers choose; it adds no checks of its own. */
        public AgentBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        /** layoutRes is shown when the page fails to load; the caller passes no reload view (-1). */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** A built AgentWeb, handed out by ready().get(). */
    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb get() {
            return mAgentWeb;
        }
    }

    public class AgentWebSettings {
        public WebSettings getWebSettings() {
            return mWebView.getSettings();
        }
    }

    public class JsInterfaceHolder {
        /** Makes object reachable from the page's JavaScript as window.name. */
        public void addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            hideErrorView();
            mWebView.loadUrl(url);
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }
    }
}
