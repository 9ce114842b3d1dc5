/*
 * Checks SwitchPrefs' rules that combine stored switches, and its refresh from the player server.
 * A refresh runs only when the last-access time in LocalStatePrefs counts as expired. It then
 * overwrites the local switches with the served ones.
 */
package com.valsaro.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchPrefsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void switchRules() {
        SwitchPrefs prefs = SwitchPrefs.getInstance(app);
        prefs.setOpenP2p(true);
        // P2P support needs the switch on, a non-empty channel list, the cid in the cid list and
        // the album in the album list. Entries are matched whole, so cid 2 is not found in "12,27"
        // and album 45 is not found in "1450". Album 0 is refused as well.
        prefs.setP2pChannels("-1");
        prefs.setP2pCids("2,7");
        prefs.setP2pAlbums("88");
        assertTrue(prefs.isSupportP2P(7, 88));
        assertFalse(prefs.isSupportP2P(3, 88));
        assertFalse(prefs.isSupportP2P(7, 0));
        prefs.setP2pCids("12,27");
        assertFalse(prefs.isSupportP2P(2, 88));
        prefs.setP2pCids("2,7");
        prefs.setP2pAlbums("1450");
        assertFalse(prefs.isSupportP2P(7, 45));
        prefs.setP2pChannels("");
        assertFalse(prefs.isSupportP2P(7, 88));

        prefs.setOpenFrontAds(false);
        assertFalse(prefs.isAdsAllowed(false));
        prefs.setOpenFrontAds(true);
        // With 3G ads off, ads are allowed when the argument is false and refused when it is true.
        // isAdEnabled accepts 5 but not 3 or 2.
        prefs.setAdvertise3g(false);
        assertTrue(prefs.isAdsAllowed(false));
        assertFalse(prefs.isAdsAllowed(true));
        assertTrue(prefs.isAdEnabled(5));
        assertFalse(prefs.isAdEnabled(3));
        assertFalse(prefs.isAdEnabled(2));

        prefs.setCheckAppVersion(4600);
        assertEquals(4600, prefs.getCheckAppVersion());
        // Under PLATFORM_ID "7", the stored check version reads as 0. The value is set back to "6"
        // afterwards.
        PlayerConstants.PLATFORM_ID = "7";
        assertEquals(0, prefs.getCheckAppVersion());
        PlayerConstants.PLATFORM_ID = "6";
    }

    @Test
    public void refreshFetchesOnlyWhenExpiredAndStoresTheServedSwitches() throws Exception {
        StandInServer server = new StandInServer(0, new File("stubs/data")).start();
        PlayerConstants.SERVER_URL = server.url() + "/player";
        try {
            SwitchPrefs prefs = SwitchPrefs.getInstance(app);
            prefs.setOpenFrontAds(false);
            prefs.setInstallApkExist(true);
            // A last access one minute ago is not expired, so no request arrives within 300 ms.
            LocalStatePrefs.getInstance(app).setScLastAccessTime(System.currentTimeMillis() - 60000);
            prefs.refreshSwitchesIfExpired();
            Thread.sleep(300);
            assertTrue(server.getRequests().isEmpty());

            // A time of -1 forces a refresh. The loop waits until the refresh stores a
            // non-negative time. The served switches then replace the ones set above: front ads
            // on, the install flag off, check version 5000 and cids "2,7".
            LocalStatePrefs.getInstance(app).setScLastAccessTime(-1);
            prefs.refreshSwitchesIfExpired();
            long end = System.currentTimeMillis() + 5000;
            while (LocalStatePrefs.getInstance(app).getScLastAccessTime() < 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(1, server.getRequests().size());
            assertEquals(5000, prefs.getCheckAppVersion());
            assertTrue(prefs.isOpenFrontAds());
            assertEquals("2,7", prefs.getP2pCids());
            assertFalse(prefs.isInstallApkExist());
        } finally {
            server.stop();
        }
    }
}
