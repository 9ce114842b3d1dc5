/*
 * Checks SohuPlayerAPI's two server calls against a local StandInServer on a free port.
 * fetchOpenVideoInfo parses the per-vid video detail, or returns null. getDownloadUrl returns the
 * app download address that the server gives, and returns an empty string once the server is
 * unreachable.
 */
package com.valsaro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valsaro.player.config.PlayerConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

/** Video info and the app's download address from the player server's stand-in (stubs/data/player). */
@RunWith(RobolectricTestRunner.class)
public class SohuPlayerAPITest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and server.url() reports the one it chose.
        server = new StandInServer(0, new File("stubs/data")).start();
        PlayerConstants.SERVER_URL = server.url() + "/player";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchOpenVideoInfoReportsTheDefinitionsWithAUrl() {
        SohuPlayerAPI.SohuOpenVideoInfo info = SohuPlayerAPI.fetchOpenVideoInfo(101, 1);
        assertEquals(101, info.getVid());
        // Definitions come back as an int array in served order. Vids 104 and 999 give null, while
        // 105 gives an info whose definitions are null.
        assertArrayEquals(new int[] {1, 4}, info.getSupportDefinitions());
        assertArrayEquals(new int[] {1, 2, 4, 8}, SohuPlayerAPI.fetchOpenVideoInfo(102, 1).getSupportDefinitions());
        assertArrayEquals(new int[] {2}, SohuPlayerAPI.fetchOpenVideoInfo(103, 1).getSupportDefinitions());
        assertNull(SohuPlayerAPI.fetchOpenVideoInfo(104, 1));
        assertNull(SohuPlayerAPI.fetchOpenVideoInfo(999, 1));
        assertEquals(105, SohuPlayerAPI.fetchOpenVideoInfo(105, 1).getVid());
        assertNull(SohuPlayerAPI.fetchOpenVideoInfo(105, 1).getSupportDefinitions());
        // The first request shows the query fetchOpenVideoInfo builds: vid, site, sid 0, and the
        // partner and app key taken from PlayerConstants.
        assertEquals(server.getRequests().get(0), "GET /player/video?vid=101&site=1&sid=0&partner="
                + PlayerConstants.PARTNER + "&appkey=" + PlayerConstants.APPKEY);
    }

    @Test
    public void downloadUrlIsTheFirstThatTheServerGives() {
        assertEquals("http://127.0.0.1:8099/app/sohu_video.apk",
                SohuPlayerAPI.getDownloadUrl(RuntimeEnvironment.getApplication()));
        // With the server stopped, the call falls back to an empty string rather than throwing.
        server.stop();
        assertEquals("", SohuPlayerAPI.getDownloadUrl(RuntimeEnvironment.getApplication()));
    }
}
