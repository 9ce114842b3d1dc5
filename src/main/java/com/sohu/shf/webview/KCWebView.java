package com.sohu.shf.webview;

import android.content.Context;
import android.webkit.WebView;

/** The web view of the bridge: it knows where its pages are deployed. */
public class KCWebView extends WebView {

    private final KCWebPath webPath;

    public KCWebView(Context context) {
        super(context);
        webPath = new KCWebPath(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public KCWebPath getWebPath() {
        return webPath;
    }

    public void loadUrlExt(String url) {
        loadUrl(url);
    }
}
