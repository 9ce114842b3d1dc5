/*
 * Connects a web view's script to native classes. The page calls invoke on the object bound as
 * JS_NAME, which looks the name up in one static map shared by all bridges, runs that class's
 * public static method(KCWebView, JSONObject) and returns the result as text. Native code answers
 * through the callJS helpers; the OnMainThread ones post to the main looper, so they can be called
 * from any thread.
 */
package com.sohu.shf.browser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.sohu.shf.bridge.KCClass;
import com.sohu.shf.log.KCLog;
import com.sohu.shf.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridge between a web view's script and native classes. The page calls
 * KCJSBridge.invoke(name, method, argsJson); the registered class's public static
 * method(KCWebView, JSONObject) runs, and its result comes back as text.
 */
public class KCJSBridge {

    public static final String JS_NAME = "KCJSBridge";

    /**
     * Registering a name again replaces its class, for every bridge at once.
     */
    private static final Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final KCWebView webView;

    public KCJSBridge(KCWebView webView) {
        this.webView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(this, JS_NAME);
        }
    }

    /**
     * The web view calls this on a background thread of its own, not the main one, so the invoked
     * method must post any web view work, as the OnMainThread helpers do. null comes back for an
     * unknown name, a missing, non-static or differently typed method, invalid JSON, a thrown
     * exception or a null result.
     */
    @JavascriptInterface
    public String invoke(String name, String method, String argsJson) {
        Class<?> clazz = classes.get(name);
        if (clazz == null) {
            KCLog.d("KCJSBridge: no class registered as " + name);
            return null;
        }
        try {
            Method m = clazz.getMethod(method, KCWebView.class, JSONObject.class);
            if (!Modifier.isStatic(m.getModifiers())) {
                return null;
            }
            // A null or empty argsJson becomes {}, so the method always gets an object.
            JSONObject args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
            Object result = m.invoke(null, webView, args);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            KCLog.d("KCJSBridge: " + name + "." + method + " failed: " + e);
            return null;
        }
    }

    public static boolean registClass(String name, Class<?> clazz) {
        if (name == null || clazz == null) {
            return false;
        }
        classes.put(name, clazz);
        return true;
    }

    public static boolean registClass(KCClass kcClass) {
        // Registers the object's runtime class, so the page reaches that class's static methods,
        // not this instance.
        return kcClass != null && registClass(kcClass.getClassName(), kcClass.getClass());
    }

    public static void removeClass(String name) {
        classes.remove(name);
    }

    /** Registers the class under its simple name. */
    public boolean registJSBridgeClient(Class<?> clazz) {
        // For example, KCPlatform.class is registered as KCPlatform; like registClass, it writes
        // the shared static map.
        return clazz != null && registClass(clazz.getSimpleName(), clazz);
    }

    public static void callJS(KCWebView webView, String script) {
        // WebView calls belong on the main thread; from other threads, use callJSOnMainThread.
        webView.evaluateJavascript(script, null);
    }

    public static void callJSOnMainThread(final KCWebView webView, final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callJS(webView, script);
            }
        });
    }

    public static void callJSFunctionOnMainThread(KCWebView webView, String function, String argsJson) {
        // For example, function onReady with argsJson {"a":1} runs onReady({"a":1}); a null
        // argsJson runs onReady().
        callJSOnMainThread(webView, function + "(" + (argsJson == null ? "" : argsJson) + ")");
    }

    public static void callbackJS(KCWebView webView, String callback) {
        callJSOnMainThread(webView, callback + "()");
    }

    public static void callbackJS(KCWebView webView, String callback, String value) {
        // The value goes in as a quoted JSON string, so hi becomes cb("hi").
        callJSOnMainThread(webView, callback + "(" + JSONObject.quote(value) + ")");
    }

    public static void callbackJS(KCWebView webView, String callback, JSONObject json) {
        callJSOnMainThread(webView, callback + "(" + json + ")");
    }

    public static void callbackJS(KCWebView webView, String callback, JSONArray json) {
        callJSOnMainThread(webView, callback + "(" + json + ")");
    }

    public void destroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAME);
        }
    }
}
