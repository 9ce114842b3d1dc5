/*
 * Tests the SDK's prepare step and its tracking calls against a StandInServer on port 8099, and
 * provides static helpers that the other ad test classes reuse. startAdServer points the SDK's
 * static URLs at that port and starts the server, and prepare runs a fresh SDK setup and waits for
 * it to finish. requests and awaitRequests read what the server received, excluding push polls.
 * Callers must start the server before prepare, because setup begins with a config fetch.
 */
package com.sohu.common.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sohu.common.ads.display.TrackingFactory;
import com.sohu.common.ads.display.iterface.ITracking;
import com.sohu.common.ads.sdk.prefs.SwitchPrefs;
import com.sohu.common.ads.sdk.res.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The ads SDK's setup and tracking against the stand-in ad server and counters (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class SdkFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    /** The stand-in ad server and counters on 127.0.0.1:8099 (the address in stubs/data's ads), the SDK pointed at it. */
    public static StandInServer startAdServer() throws Exception {
        // These static fields are overwritten on every start so that SDK calls from any test class
        // go to this server.
        TrackingFactory.baseUrl = "http://127.0.0.1:8099/count/";
        Const.CONFIG_URL = "http://127.0.0.1:8099/ads/config";
        Const.OFFLINE_URL = "http://127.0.0.1:8099/ads/offline";
        Const.PAUSE_URL = "http://127.0.0.1:8099/ads/pause";
        return new StandInServer(8099, new File("stubs/data")).start();
    }

    @Before
    public void start() throws Exception {
        server = startAdServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The requests that the server got, less the app's push polls. */
    public static List<String> requests(StandInServer server) {
        // Push polls arrive on their own schedule, so dropping them keeps the counts and indexes
        // that tests check stable.
        return server.getRequests().stream().filter(r -> !r.startsWith("GET /push")).collect(Collectors.toList());
    }

    /**
     * Polls every 50 ms for up to 10 s and returns whatever list exists then, which may be shorter
     * or longer than count; callers assert the size themselves.
     */
    public static List<String> awaitRequests(StandInServer server, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (requests(server).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return requests(server);
    }

    public static void prepare(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!SdkFactory.prepared && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the setup that the app's start began ends first
        }
        // Reset so the next loop sees only this call's completion; otherwise the flag left true by
        // the earlier setup would end the wait immediately.
        SdkFactory.prepared = false;
        SdkFactory.getInstance().prepare(app, "netdisk");
        end = System.currentTimeMillis() + 10000;
        while (!SdkFactory.prepared && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Fails if setup did not finish within 10 s.
        assertTrue(SdkFactory.prepared);
    }

    @Test
    public void prepareStoresTheServedConfigAndTrackingReachesTheServerInOrder() throws Exception {
        prepare(app);
        assertEquals("netdisk", Const.APPID);
        // A second prepare with an empty app id keeps the stored id.
        SdkFactory.getInstance().prepare(app, "");
        assertEquals("netdisk", Const.APPID);
        // The device switch value of 1 comes from the config the server served during prepare.
        assertEquals(1, SwitchPrefs.getDeviceSwitch());
        assertTrue(requests(server).get(0).startsWith("GET /ads/config?"));
        assertNotNull(SdkFactory.getInstance().createAdsLoader(app));
        // The version set here appears as appv=9.9 in the count requests checked below.
        SdkFactory.getInstance().setAppVersion("9.9");

        ITracking tracking = SdkFactory.getInstance().getTracking();
        int before = requests(server).size();
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemspaceid", "1001");
        // The two prefixed entries are sent without their prefixes, and the third entry adds no
        // request among the nine.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList("http://127.0.0.1:8099/track/imp1",
                "ADMASTER_SDK_IMP_http://127.0.0.1:8099/track/am1", "not a url",
                "MIAOZHEN_SDK_IMP_http://127.0.0.1:8099/track/mz1"));
        tracking.exposeLoad(params, list);
        tracking.exposeShow(params);
        tracking.exposeClick(params, null);
        tracking.exposeVideoPlay(params, null);
        tracking.exposeInterest(params);
        tracking.exposeNoAd(params);
        // Nine requests in call order: three tracker URLs and count/v from exposeLoad, then one
        // each for show, click, video play, interest and no-ad.
        List<String> sent = awaitRequests(server, before + 9).subList(before, before + 9);
        String[] paths = {"/track/imp1", "/track/am1", "/track/mz1", "/count/v?", "/count/av?", "/count/c?",
            "/count/vp?", "/count/noi?", "/count/v?"};
        for (int i = 0; i < paths.length; i++) {
            assertTrue(sent.get(i), sent.get(i).startsWith("GET " + paths[i]));
        }
        // The count request carries itemspaceid, supplyid and appv, in that order, before timetag.
        assertTrue(sent.get(3).contains("itemspaceid=1001&supplyid=" + Const.SUPPLIY_ID + "&appv=9.9&timetag="));
        assertTrue(sent.get(8).endsWith("&status=0"));
        // User agents line up with the unfiltered request list, so the index is taken from
        // getRequests.
        assertEquals(Const.UserAgent, server.getUserAgents().get(server.getRequests().indexOf(sent.get(3))));
    }

    @Test
    public void trackingThatFailsIsResentByUploadFailed() throws Exception {
        prepare(app);
        server.stop();
        // Sent while the server is down, so this request fails and is kept for the resend checked
        // below.
        SdkFactory.getInstance().getTracking().exposeShow(new HashMap<String, String>());
        // Gives the failed attempt time to end before the server comes back.
        Thread.sleep(500);
        server = startAdServer();
        // A null context must not throw; across these two calls only one resend, a count/av
        // request, reaches the server.
        SdkFactory.getInstance().uploadFailed(null);
        SdkFactory.getInstance().uploadFailed(app);
        assertTrue(awaitRequests(server, 1).get(0).startsWith("GET /count/av?"));
        // Once resent successfully, the request is not sent again, so the count stays at 1.
        SdkFactory.getInstance().uploadFailed(app);
        Thread.sleep(500);
        assertEquals(1, requests(server).size());
    }
}
