package com.sohu.commonadsdk.webview.config;

/** Settings of the ad SDK's web views. */
public class WebViewConfig {

    public static String userAgent = "";
}
