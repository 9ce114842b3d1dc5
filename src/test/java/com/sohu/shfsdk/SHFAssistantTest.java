/*
 * Robolectric tests of SHFAssistant covering several areas: deploying bundled web pages under
 * KCWebPath's roots, using the deployed manifest to decide whether to redeploy, clearing the web
 * image cache, and routing page calls through the KCJSBridge interface into registered classes.
 * Script calls into a KCWebView are read back through ShadowWebView's last evaluated script. The
 * main looper is idled whenever a call is posted to it.
 */
package com.sohu.shfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.sohu.shf.bridge.KCClass;
import com.sohu.shf.browser.KCJSBridge;
import com.sohu.shf.webview.KCWebPath;
import com.sohu.shf.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SHFAssistantTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final KCWebPath path = new KCWebPath(app);

    private void writeDeployedManifest(String text) throws Exception {
        // Overwrites the deployed manifest in the resource root with the key=value lines that
        // shouldReDeploy reads.
        try (FileWriter out = new FileWriter(path.getResRootPath() + "/manifest")) {
            out.write(text);
        }
    }

    @Test
    public void initDeploysTheBundledPagesOnceAndShouldReDeployComparesVersions() throws Exception {
        // The first init unpacks the pages: index.html into the resource root and ok.txt into the
        // root, with no html.zip left behind.
        SHFAssistant.init(app);
        File index = new File(path.getResRootPath(), "index.html");
        assertTrue(index.exists());
        assertTrue(new File(path.getRootPath(), "ok.txt").exists());
        assertFalse(new File(path.getResRootPath(), "html.zip").exists());

        index.delete();
        // A second init does not restore the deleted page.
        SHFAssistant.init(app);
        assertFalse(index.exists());

        // Outcomes: version 0.9 triggers a redeploy, version 2.0 with minAppVersion 1.0 does not,
        // minAppVersion 3.1 does, and a missing manifest does.
        writeDeployedManifest("version=0.9\n");
        assertTrue(SHFAssistant.shouldReDeploy(app));
        writeDeployedManifest("version=2.0\nminAppVersion=1.0\n");
        assertFalse(SHFAssistant.shouldReDeploy(app));
        writeDeployedManifest("version=2.0\nminAppVersion=3.1\n");
        assertTrue(SHFAssistant.shouldReDeploy(app));
        new File(path.getResRootPath(), "manifest").delete();
        assertTrue(SHFAssistant.shouldReDeploy(app));

        // Deploys in the background, so index.html is polled for up to 5 s; afterwards the
        // restored manifest needs no redeploy.
        SHFAssistant.initAsyn(app);
        long end = System.currentTimeMillis() + 5000;
        while (!index.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(index.exists());
        assertFalse(SHFAssistant.shouldReDeploy(app));
    }

    @Test
    public void clearCacheFolderDeletesEverythingUnderWebImages() throws Exception {
        File nested = new File(app.getFilesDir(), "html/cache/webimages/a/b");
        nested.mkdirs();
        new File(nested, "img.png").createNewFile();
        new File(nested.getParentFile(), "top.png").createNewFile();
        Thread.sleep(10);
        // Deletion may finish after the call returns, so both files are polled for before
        // counting.
        SHFAssistant.clearCacheFolder(app);
        File root = new File(app.getFilesDir(), "html/cache/webimages");
        long end = System.currentTimeMillis() + 5000;
        while ((new File(nested, "img.png").exists() || new File(nested.getParentFile(), "top.png").exists())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Counts regular files left under webimages at any depth; empty directories do not count.
        assertEquals(0, java.nio.file.Files.walk(root.toPath()).filter(java.nio.file.Files::isRegularFile).count());
    }

    /**
     * getClassName gives the name pages use to call this class, and the value say returns becomes
     * invoke's result.
     */
    public static class Echo implements KCClass {
        @Override
        public String getClassName() {
            return "echo";
        }

        public static String say(KCWebView view, JSONObject args) {
            return "echo:" + args.optString("text");
        }
    }

    @Test
    public void pageCallsReachRegisteredClassesAndCallFormsRunScript() throws Exception {
        KCWebView view = new KCWebView(app);
        SHFAssistant assistant = new SHFAssistant(app, view);
        ShadowWebView web = shadowOf(view);
        // The SHFAssistant constructor registers this bridge under JS_NAME, and the calls below go
        // through it as a page's calls would.
        KCJSBridge bridge = (KCJSBridge) web.getJavascriptInterface(KCJSBridge.JS_NAME);

        // The platform answer comes back as a call to the named callback, evaluated once the main
        // looper runs, and it includes the Android release.
        bridge.invoke("platform", "getPlatformInfo", "{\"callback\":\"onPlatform\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onPlatform({") && answer.contains(Build.VERSION.RELEASE));

        // Instance registration uses getClassName, and removeClass makes later calls return null;
        // the static form registers under any given name, and registJSBridgeClient uses the simple
        // class name, Echo.
        assertTrue(assistant.registClass(new Echo()));
        assertEquals("echo:hi", bridge.invoke("echo", "say", "{\"text\":\"hi\"}"));
        SHFAssistant.removeClass("echo");
        assertNull(bridge.invoke("echo", "say", "{}"));
        assertTrue(SHFAssistant.registClass("e2", Echo.class));
        // With null args, say still runs and finds no text, giving echo:.
        assertEquals("echo:", bridge.invoke("e2", "say", null));
        assertTrue(assistant.registJSBridgeClient(Echo.class));
        assertEquals("echo:x", bridge.invoke("Echo", "say", "{\"text\":\"x\"}"));

        // callJS evaluates at once, while the main-thread variant waits until the looper runs.
        SHFAssistant.callJS(view, "a()");
        assertEquals("a()", web.getLastEvaluatedJavascript());
        SHFAssistant.callJSOnMainThread(view, "b()");
        assertEquals("a()", web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b()", web.getLastEvaluatedJavascript());
        // Each pair holds an expected script and, once filled in below, the evaluated one; string
        // arguments are JSON-quoted with inner quotes escaped, and objects and arrays are passed
        // in as JSON.
        String[][] forms = {{"f({\"k\":1})", null}, {"cb()", null}, {"cb(\"it's \\\"q\\\"\")", null},
            {"cb({\"k\":1})", null}, {"cb([1,2])", null}};
        SHFAssistant.callJSFunctionOnMainThread(view, "f", "{\"k\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        forms[0][1] = web.getLastEvaluatedJavascript();
        SHFAssistant.callbackJS(view, "cb");
        shadowOf(Looper.getMainLooper()).idle();
        forms[1][1] = web.getLastEvaluatedJavascript();
        SHFAssistant.callbackJS(view, "cb", "it's \"q\"");
        shadowOf(Looper.getMainLooper()).idle();
        forms[2][1] = web.getLastEvaluatedJavascript();
        SHFAssistant.callbackJS(view, "cb", new JSONObject().put("k", 1));
        shadowOf(Looper.getMainLooper()).idle();
        forms[3][1] = web.getLastEvaluatedJavascript();
        SHFAssistant.callbackJS(view, "cb", new JSONArray().put(1).put(2));
        shadowOf(Looper.getMainLooper()).idle();
        forms[4][1] = web.getLastEvaluatedJavascript();
        // All five calls run before any comparison is made.
        for (String[] form : forms) {
            assertEquals(form[0], form[1]);
        }

        assistant.loadUrl("https://example.org/a.html");
        assertEquals("https://example.org/a.html", web.getLastLoadedUrl());
        // A relative name resolves to a file URL under the resource root, and an empty name loads
        // index.html there.
        assistant.loadUrl("index.html");
        assertEquals("file://" + assistant.getResRootPath() + "/index.html", web.getLastLoadedUrl());
        assistant.loadUrl("");
        assertEquals("file://" + assistant.getResRootPath() + "/index.html", web.getLastLoadedUrl());
        // A null view must not throw on loadUrl.
        new SHFAssistant(app, null).loadUrl("index.html");
        assistant.destroy();
        // destroy removes the bridge interface from the view.
        assertNull(web.getJavascriptInterface(KCJSBridge.JS_NAME));
    }
}
