/*
 * Tests how the SDK loads video and pause ads, downloads media, stores pause ads offline, and
 * builds and prunes the offline cache tied to download tasks, all against a StandInServer on port
 * 8099. Each test starts the server and waits for a fresh SDK setup, so every fetch sees the
 * served files that the assertions compare against. Asynchronous work is awaited by polling:
 * listener results by idling the main looper, and cached rows by reading the store and pause DAO
 * until they appear or disappear.
 */
package com.sohu.common.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.common.ads.sdk.SdkFactoryTest;
import com.sohu.common.ads.sdk.async.AdLoader;
import com.sohu.common.ads.sdk.async.HttpDownloader;
import com.sohu.common.ads.sdk.db.OfflinePauseDao;
import com.sohu.common.ads.sdk.db.VideoResponseStore;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.model.AdsResponse;
import com.sohu.common.ads.sdk.model.TrackingInfo;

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

/** Video and pause ads and their offline cache, from the stand-in ad server (stubs/data/ads). */
@RunWith(RobolectricTestRunner.class)
public class AdsLoaderTest {

    /**
     * Base URL of the server started in start; each test appends a path to it.
     */
    private static final String H = "http://127.0.0.1:8099";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = SdkFactoryTest.startAdServer();
        SdkFactoryTest.prepare(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void adLoaderHandsVideoAdsAndThePauseAdToItsListener() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        AdLoader loader = new AdLoader();
        // Type 1 on /ads/video delivers a list of AdsResponse, two for vid 9001; the first has its
        // media URL and a first tracking whose id is start.
        loader.load(H + "/ads/video", "vid=9001", (status, result) -> results.add(result), 1);
        awaitOnMain(results, 1);
        ArrayList<?> ads = (ArrayList<?>) results.get(0);
        assertEquals(2, ads.size());
        assertEquals(H + "/media/front1.mp4", ((AdsResponse) ads.get(0)).getMediaFile());
        assertEquals("start", ((AdsResponse) ads.get(0)).getTrackings().get(0).getId());

        // Type 2 on /ads/pause delivers a single AdCommon instead of a list, at results index 1.
        loader.load(H + "/ads/pause", "vid=9001", (status, result) -> results.add(result), 2);
        awaitOnMain(results, 2);
        AdCommon pause = (AdCommon) results.get(1);
        assertEquals(H + "/media/pause1.png", pause.getStaticResource());
        assertEquals(H + "/landing/pause", pause.getClickThrough());
        assertEquals(2, pause.getImpression().size());
    }

    /**
     * Polls for up to 10 s, idling the main looper because the listener runs there, and asserts
     * the exact count so that an extra delivery also fails.
     */
    private static void awaitOnMain(List<Object> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void httpDownloaderKeepsASameSizeFileAndRefusesMissingOnes() throws Exception {
        // A missing resource opens no stream and gives null.
        assertNull(HttpDownloader.getInstance().openStream(H + "/ads/none", "a=1"));
        File dir = new File(app.getCacheDir(), "dl");
        dir.mkdirs();
        assertTrue(HttpDownloader.getInstance().download(H + "/media/front1.mp4", dir, "f.mp4"));
        File file = new File(dir, "f.mp4");
        long first = file.lastModified();
        // Backdating by 60 s marks the file: the second download keeps that timestamp, which shows
        // a same-size file is not rewritten.
        file.setLastModified(first - 60000);
        assertTrue(HttpDownloader.getInstance().download(H + "/media/front1.mp4", dir, "f.mp4"));
        assertEquals(first - 60000, file.lastModified());
        // An empty response returns false and leaves no file behind.
        assertFalse(HttpDownloader.getInstance().download(H + "/count/v", dir, "empty"));
        assertFalse(new File(dir, "empty").exists());
        // A URL without scheme and host is refused.
        assertFalse(HttpDownloader.getInstance().download("media/front1.mp4", dir, "relative"));
        // A redirect is not followed: the call returns false and no file is created.
        assertFalse(HttpDownloader.getInstance().download(H + "/media/secure.redirect", dir, "moved"));
        assertFalse(new File(dir, "moved").exists());
    }

    @Test
    public void offlinePauseDaoStoresAndReadsBack() {
        OfflinePauseDao dao = new OfflinePauseDao(app);
        AdCommon ad = new AdCommon();
        ad.getImpression().add("http://a/1");
        ad.getImpression().add("http://a/2");
        ad.setStaticResource("/cache/p.png");
        ad.setClickThrough("http://a/click");
        TrackingInfo tracking = new TrackingInfo();
        tracking.setId("creativeView");
        tracking.setTrackingUrl("http://a/view");
        ad.getTrackings().add(tracking);
        // The same ad is stored under vids 1 and 2, so both rows share one static resource path.
        dao.insert("1", ad);
        dao.insert("2", ad);

        AdCommon read = dao.getByVid("1");
        assertEquals(ad.getImpression(), read.getImpression());
        assertEquals("http://a/click", read.getClickThrough());
        assertEquals("http://a/view", read.getTrackings().get(0).getTrackingUrl());
        assertEquals("creativeView", read.getTrackings().get(0).getId());
        // Both rows hold that path, yet the count is 1, so the vid argument narrows what is
        // counted.
        assertEquals(1, dao.countByStaticResource("/cache/p.png", "1"));
        // Row 2 takes the new path too, not only row 1.
        dao.updateStaticResource("/cache/p.png", "/cache/q.png");
        assertEquals("/cache/q.png", dao.getByVid("2").getStaticResource());
        // Freshly inserted rows are not yet expired.
        assertTrue(dao.getExpiredVids().isEmpty());
        dao.removeByVid("1");
        assertNull(dao.getByVid("1"));
    }

    @Test
    public void downloadStartCachesFrontAndPauseAdsAndRemovalKeepsSharedFiles() throws Exception {
        ILoader loader = SdkFactory.getInstance().createAdsLoader(app);
        // The loader caches video media under LOCALCACHE and pause images under PAUSECACHE in the
        // app's external files directory.
        File local = app.getExternalFilesDir("LOCALCACHE");
        File paused = app.getExternalFilesDir("PAUSECACHE");
        // The store and DAO read the same database the loader writes to, so the test can observe
        // its background work.
        VideoResponseStore store = new VideoResponseStore(app);
        OfflinePauseDao pauseDao = new OfflinePauseDao(app);

        for (String vid : new String[] {"9001", "9002"}) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vid", vid);
            loader.onDownloadTaskStarted(params);
            long end = System.currentTimeMillis() + 10000;
            // Caching runs in the background; the pause row is polled as the sign that this vid's
            // caching has reached the pause ad.
            while (pauseDao.getByVid(vid) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
        List<AdsResponse> first = store.getByVid("9001");
        assertEquals(2, first.size());
        // The stored response's media URL is rewritten to the local file path.
        assertEquals(new File(local, "front1.mp4").getPath(), first.get(0).getMediaFile());
        assertEquals("stand-in front ad video front1\n", new String(java.nio.file.Files.readAllBytes(
                new File(local, "front1.mp4").toPath())));
        // The pause image is saved as pause_ plus the served file name, and the row points at it.
        assertEquals(new File(paused, "pause_pause1.png").getPath(), pauseDao.getByVid("9001").getStaticResource());
        assertTrue(new File(paused, "pause_pause1.png").length() > 0);

        loader.onDownloadTaskDeleted("9001");
        long end = System.currentTimeMillis() + 10000;
        // Waits for 9001's responses to leave the store, then waits 200 ms more for file removal
        // to finish.
        while (!store.getByVid("9001").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertTrue(new File(local, "front1.mp4").exists());
        // Only front2 is deleted; front1, front3 and the pause image remain, and 9002 keeps both
        // its responses.
        assertFalse(new File(local, "front2.mp4").exists());
        assertTrue(new File(local, "front3.mp4").exists());
        assertTrue(new File(paused, "pause_pause1.png").exists());
        assertNull(pauseDao.getByVid("9001"));
        assertEquals(2, store.getByVid("9002").size());
    }
}
