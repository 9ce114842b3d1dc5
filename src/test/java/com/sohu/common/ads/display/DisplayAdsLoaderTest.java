/*
 * Robolectric tests of the SDK's display-ad loader, JSON ads loader and AdLoader, run against a
 * StandInServer that each test starts on port 8099 and stops afterwards. The itemspaceid parameter
 * selects the served answer: 1001 and 1002 give ads, 1003 gives a no-ad answer, and 1004, 1005 and
 * 9999 lead to onFail. The tests check both the ResourceModel passed to the callback and the exact
 * sequence of tracking requests the server records. For that, load waits for callbacks by idling
 * the main looper, and trackingAfter fixes how many requests follow a given point.
 */
package com.sohu.common.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sohu.common.ads.display.iterface.IDisplayCallback;
import com.sohu.common.ads.display.iterface.IDisplayLoader;
import com.sohu.common.ads.display.iterface.IJsonAdsLoader;
import com.sohu.common.ads.display.model.AdConfigModel;
import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.common.ads.sdk.SdkFactoryTest;
import com.sohu.common.ads.sdk.async.AdLoader;
import com.sohu.common.ads.sdk.exception.SdkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/** Display ads from the stand-in ad server (stubs/data/ads/display), their tracking seen there. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdsLoaderTest {

    private static final String AD_URL = "http://127.0.0.1:8099/ads/display";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // The server must be up before prepare, because prepare fetches the ad config from it.
        server = SdkFactoryTest.startAdServer();
        SdkFactoryTest.prepare(app);
    }

    @After
    public void stop() {
        // Stopping the server frees port 8099 so the next test's server can bind to it.
        server.stop();
    }

    /**
     * Captures one callback outcome: a non-null model means success and failed means onFail; load
     * polls both fields.
     */
    private static class Result implements IDisplayCallback {
        ResourceModel model;
        boolean failed;

        @Override
        public void onSuccess(ResourceModel model) {
            this.model = model;
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }

    /**
     * If neither callback arrives within 10 s, the result is returned anyway with model null and
     * failed false.
     */
    private Result load(String itemspaceid) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemspaceid", itemspaceid);
        Result result = new Result();
        SdkFactory.getInstance().createDisplayLoader().adLoad(AD_URL, params, result);
        long end = System.currentTimeMillis() + 10000;
        while (result.model == null && !result.failed && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Robolectric runs main-looper tasks only when the looper is idled, so a callback
            // posted to the main thread arrives only through this call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** The tracking requests that arrived after the first 'skip' of them. */
    private List<String> trackingAfter(int skip, int count) throws Exception {
        // First waits until skip + count filtered requests exist, then waits 200 ms more and reads
        // again, so one late extra request makes the size check fail; for example, skip 5 and
        // count 4 requires exactly 9.
        List<String> all = SdkFactoryTest.awaitRequests(server, skip + count);
        Thread.sleep(200);
        all = SdkFactoryTest.requests(server);
        assertEquals(skip + count, all.size());
        return all.subList(skip, skip + count);
    }

    @Test
    public void loadShowAndClickOfATypeZeroAd() throws Exception {
        // Requests already recorded, such as prepare's config fetch, are skipped so the indexes
        // below count from this test's load.
        int before = SdkFactoryTest.requests(server).size();
        Result result = load("1001");
        HashMap<String, String> shown = result.model.resourceMap;
        assertEquals("http://127.0.0.1:8099/landing/1001", shown.get("ad_click"));
        assertEquals("Title 1001", shown.get("ad_title"));
        assertEquals("Some ad text", shown.get("ad_txt"));
        assertTrue(result.model.trackingMap.get("jsondata").contains("imp-1001"));
        assertEquals("1", result.model.trackingMap.get("turn"));
        // The load alone produces four requests: the ad request, two tracker hits, and the count/v
        // request carrying the ad's impid.
        List<String> sent = trackingAfter(before, 4);
        assertTrue(sent.get(0).startsWith("GET /ads/display?"));
        assertTrue(sent.get(1).startsWith("GET /track/imp2"));
        assertTrue(sent.get(2).startsWith("GET /track/am1"));
        assertTrue(sent.get(3).startsWith("GET /count/v?") && sent.get(3).contains("impid=imp-1001"));

        // A fresh loader from the factory works here, because show and click receive only the
        // model.
        IDisplayLoader loader = SdkFactory.getInstance().createDisplayLoader();
        loader.adShow(result.model);
        loader.adClick(result.model);
        loader.adClick(new ResourceModel());
        // Exactly three requests follow, so by the time of the 200 ms check the click on an empty
        // ResourceModel has added none.
        sent = trackingAfter(before + 4, 3);
        assertTrue(sent.get(0).startsWith("GET /count/av?"));
        assertTrue(sent.get(1).startsWith("GET /track/mz1"));
        assertTrue(sent.get(2).startsWith("GET /count/c?"));
    }

    @Test
    public void mainItemNoAdAndBadAnswers() throws Exception {
        Result main = load("1002");
        assertEquals("http://127.0.0.1:8099/landing/1002", main.model.resourceMap.get("ad_click"));
        assertTrue(main.model.trackingMap.get("jsondata").contains("imp-1002"));
        // Waits for the 1002 count/v request so that it cannot land inside the request window
        // measured for 1003 below.
        long end = System.currentTimeMillis() + 10000;
        while (SdkFactoryTest.requests(server).stream().noneMatch(r -> r.contains("impid=imp-1002"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        int before = SdkFactoryTest.requests(server).size();
        Result noAd = load("1003");
        // A no-ad answer still reaches onSuccess, with resourceMap null, and its second request is
        // a count/v ending in status=0.
        assertNull(noAd.model.resourceMap);
        List<String> sent = trackingAfter(before, 2);
        assertTrue(sent.get(1).startsWith("GET /count/v?") && sent.get(1).endsWith("&status=0"));

        assertTrue(load("1004").failed);
        assertTrue(load("1005").failed);
        assertTrue(load("9999").failed);
        try {
            // Null params throw SdkException before any callback, so reaching fail() means no
            // exception was thrown.
            SdkFactory.getInstance().createDisplayLoader().adLoad(AD_URL, null, new Result());
            fail();
        } catch (SdkException expected) {
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, failed is checked right after adLoad with no polling, so onFail
        // is called synchronously in this case.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();
        SdkFactory.getInstance().createDisplayLoader().adLoad(AD_URL, new HashMap<String, String>(), offline);
        assertTrue(offline.failed);
    }

    @Test
    public void jsonAdsLoaderActions() throws Exception {
        IJsonAdsLoader json = SdkFactory.getInstance().createJsonAdsLoader();
        // Null is returned for an empty map, for a map without jsondata, and for jsondata that is
        // not JSON.
        assertNull(json.adLoad(new HashMap<String, String>()));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("itemspaceid", "1001");
        assertNull(json.adLoad(map));
        map.put("jsondata", "not json");
        assertNull(json.adLoad(map));

        // Reads the same file the server serves for 1001, so this JSON matches a served answer;
        // the path is relative to the working directory.
        map.put("jsondata", new String(java.nio.file.Files.readAllBytes(new File("stubs/data/ads/display/1001").toPath())));
        int before = SdkFactoryTest.requests(server).size();
        assertEquals("Title 1001", json.adLoad(map).get("ad_title"));
        json.videoPlay(map);
        // Five requests follow; the fourth and fifth, the play tracker and count/vp, are the ones
        // checked by path.
        List<String> sent = trackingAfter(before, 5);
        assertTrue(sent.get(3).startsWith("GET /track/play1"));
        assertTrue(sent.get(4).startsWith("GET /count/vp?"));
    }

    @Test
    public void adLoaderHandsTheDisplayAdsToItsListenerOnTheMainThread() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        final List<Thread> threads = new ArrayList<Thread>();
        AdLoader loader = new AdLoader();
        // Both loads run concurrently and may finish in either order, so the non-null result is
        // chosen below instead of being taken by index.
        loader.load(AD_URL, "itemspaceid=1002", (status, result) -> {
            results.add(result);
            threads.add(Thread.currentThread());
        }, 3);
        loader.load(AD_URL, "itemspaceid=9999", (status, result) -> results.add(result), 3);
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, results.size());
        ArrayList<?> ads = (ArrayList<?>) (results.get(0) != null ? results.get(0) : results.get(1));
        assertEquals(2, ads.size());
        assertEquals("imp-1002", ((AdConfigModel) ads.get(0)).getImpid());
        assertTrue(results.contains(null));
        // The 1002 listener must have run on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.isEmpty() ? Looper.getMainLooper().getThread() : threads.get(0));
    }
}
