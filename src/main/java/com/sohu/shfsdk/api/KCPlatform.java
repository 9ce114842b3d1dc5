package com.sohu.shfsdk.api;

import android.os.Build;

import com.sohu.shf.webview.KCWebView;
import com.sohu.shfsdk.SHFAssistant;

import org.json.JSONObject;

/** The "platform" module that every page may call. */
public class KCPlatform {

    /** Answers the page's callback with the device model and Android version. */
    public static void getPlatformInfo(KCWebView webView, JSONObject args) throws Exception {
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("model", Build.MODEL);
        info.put("version", Build.VERSION.RELEASE);
        SHFAssistant.callbackJS(webView, args.optString("callback"), info);
    }
}
