/*
 * Runs SohuDownloadManager end to end against a local StandInServer serving files under
 * stubs/data. Tasks are added by vid. The observer turns each callback into a string in a
 * concurrent map, and await polls that map until the manager's background work reports. Before
 * each test the manager singleton is destroyed and rebuilt through AppContext, so tasks and
 * observers from an earlier instance are dropped. The second test serves a temporary copy of the
 * data, so it can delete files and drive each failure to its error code.
 */
package com.valsaro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sohu.common.ads.sdk.res.Const;
import com.valsaro.player.app.AppContext;
import com.valsaro.player.config.PlayerConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer;

/** Video downloads from the player server's stand-in (stubs/data/player and stubs/data/dl). */
@RunWith(RobolectricTestRunner.class)
public class SohuDownloadManagerTest {

    /**
     * Gives the failure test a writable copy of the served data, and a regular file to pass where
     * a save folder is expected.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private SohuDownloadManager manager;
    /** vid -> "completed", "removed" or the error code. */
    private final Map<Long, String> outcomes = new ConcurrentHashMap<Long, String>();

    /**
     * Every outcome becomes a string so that one await serves completion, removal and errors
     * alike; an error code of 5 is stored as "5".
     */
    private final SohuDownloadObserver observer = new SohuDownloadObserver() {
        public void onDownloadCompleted(DownloadInfo info) { outcomes.put(info.getVid(), "completed"); }
        public void onDownloadRemoved(DownloadInfo info) { outcomes.put(info.getVid(), "removed"); }
        public void onDownloadError(DownloadInfo info, int errorCode) { outcomes.put(info.getVid(), "" + errorCode); }
    };

    private void startServer(File data) throws Exception {
        server = new StandInServer(8099, data).start();
        PlayerConstants.SERVER_URL = "http://127.0.0.1:8099/player";
        Const.OFFLINE_URL = "http://127.0.0.1:8099/ads/offline";
        Const.PAUSE_URL = "http://127.0.0.1:8099/ads/pause";
    }

    @Before
    public void start() throws Exception {
        // After any earlier manager is destroyed, initialising AppContext with null must leave
        // getInstance returning null; only after init with the application does a manager exist.
        if (SohuDownloadManager.getInstance() != null) {
            SohuDownloadManager.getInstance().destroy();
        }
        AppContext.init(null);
        assertNull(SohuDownloadManager.getInstance());
        AppContext.init(app);
        manager = SohuDownloadManager.getInstance();
        // Registering the same observer a second time returns false.
        assertTrue(manager.registerDownloadObserver(observer));
        assertFalse(manager.registerDownloadObserver(observer));
    }

    @After
    public void stop() {
        manager.destroy();
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 15 s and returns null on timeout, so a missing callback fails
     * the assertEquals instead of hanging the test.
     */
    private String await(long vid) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!outcomes.containsKey(vid) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return outcomes.remove(vid);
    }

    /**
     * Waits until the file's non-empty state equals there, for up to 10 s. The final check is on
     * existence, so an empty file counts as absent while waiting but as present in the assertion.
     */
    private static void awaitFile(File file, boolean there) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((file.length() > 0) != there && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(file.getPath(), there, file.exists());
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void downloadsPlainAndEncryptedPlaylistsThenResumesAndRemoves() throws Exception {
        startServer(new File("stubs/data"));
        File apk = new File(app.getExternalFilesDir("apk"), "sohu_video.apk");
        // A one-element array lets the anonymous listener hand the reported file back to the test.
        final File[] apkHeard = {null};
        manager.setApkDownloadListener(new SohuApkDownloadListener() {
            public void onApkDownloadCompleted(File file) { apkHeard[0] = file; }
            public void onApkDownloadFailed() { }
        });
        manager.addTask(new DownloadInfo(201, 1, 1));
        manager.addTask(new DownloadInfo(202, 1, 2));
        assertEquals("completed", await(201));
        assertEquals("completed", await(202));

        // A completed task reports state 7. Its total size and title come from the video detail
        // served for vid 201.
        DownloadInfo a = manager.getTaskById(201);
        assertEquals(7, a.getDownloadState());
        assertEquals(100, a.getTotalFileSize());
        assertEquals("Movie A", a.getTitle());
        // Each saved playlist has its segment lines rewritten to local paths built as saveDir +
        // "." + vid + "_" + n, with no separator added, so segment 2 of vid 201 is
        // <saveDir>.201_2. Each of these files must equal the served seg<n>.ts byte for byte.
        for (long vid : new long[] {201, 202}) {
            DownloadInfo info = manager.getTaskById(vid);
            List<String> lines = Files.readAllLines(new File(info.getSaveDir(), info.getSaveFileName()).toPath());
            List<String> local = lines.stream().filter(l -> l.startsWith("/")).collect(Collectors.toList());
            assertEquals(3, local.size());
            for (int n = 1; n <= 3; n++) {
                assertEquals(info.getSaveDir() + "." + vid + "_" + n, local.get(n - 1));
                assertArrayEquals(bytes(new File("stubs/data/dl/" + vid + "/seg" + n + ".ts")), bytes(new File(local.get(n - 1))));
            }
        }
        assertEquals(2, manager.getCompletedTasks().size());
        assertTrue(manager.getUncompletedTasks().isEmpty());
        assertEquals("stand-in companion app apk\n", new String(bytes(apk)));
        assertEquals(apk, apkHeard[0]);
        // The ads step, with the ads SDK as the app's start prepares it: 201's ads are cached.
        File frontAd = new File(app.getExternalFilesDir("LOCALCACHE"), "front2.mp4");
        File pauseAd = new File(app.getExternalFilesDir("PAUSECACHE"), "pause_pause1.png");
        // The ad files are fetched asynchronously after the downloads, so their arrival is polled
        // rather than checked at once.
        awaitFile(frontAd, true);
        awaitFile(pauseAd, true);

        // A resumed task keeps the segments on disk: only the last two are fetched again, also when
        // its size was reset and the video's detail is asked again.
        for (long size : new long[] {100, 0}) {
            // Writing state 3 to the task's table row makes resumeTask take 201 up again. Deleting
            // the third segment file leaves segments 1 and 2 on disk, and the request log then
            // shows which segments were fetched.
            a.setDownloadState(3);
            a.setTotalFileSize(size);
            com.valsaro.player.database.ValsaRoTable.getInstance(app).update(a);
            new File(a.getSaveDir(), ".201_3").delete();
            // Counting requests before the resume limits the check to the requests this pass
            // caused.
            int before = server.getRequests().size();
            manager.resumeTask(201);
            assertEquals("completed", await(201));
            List<String> again = server.getRequests().subList(before, server.getRequests().size());
            assertFalse(again.toString(), again.stream().anyMatch(r -> r.startsWith("GET /dl/201/seg1.ts")));
            assertTrue(again.stream().anyMatch(r -> r.startsWith("GET /dl/201/seg3.ts")));
            // The resumed task must keep writing into the same save directory.
            assertEquals(a.getSaveDir(), manager.getTaskById(201).getSaveDir());
        }

        // The new instance is rebuilt from persisted tasks, so both tasks are still listed. The
        // observer has to be registered again on it.
        manager.destroy();
        manager = SohuDownloadManager.getInstance();
        manager.registerDownloadObserver(observer);
        assertEquals(2, manager.getAllTasks().size());
        File dirA = new File(a.getSaveDir());
        // Removing 201 deletes its save directory and its task, and also its cached front and
        // pause ads.
        manager.removeTask(201);
        assertEquals("removed", await(201));
        assertFalse(dirA.exists());
        assertNull(manager.getTaskById(201));
        assertEquals(1, manager.getAllTasks().size());
        awaitFile(frontAd, false);
        awaitFile(pauseAd, false);

        manager.setMaxDownloads(1);
        assertEquals(1, manager.getMaxDownloads());
        assertTrue(manager.unregisterDownloadObserver(observer));
        assertFalse(manager.unregisterDownloadObserver(observer));
    }

    @Test
    public void failuresReachTheObserversAsErrorCodes() throws Exception {
        // Files.walk visits each directory before its contents, so the directory is created before
        // any file inside it is copied. Later deletions touch only this copy.
        File data = tmp.newFolder("data");
        try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.toPath().resolve(new File("stubs/data").toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        startServer(data);
        // Tasks persisted by the other test are removed first. Clearing outcomes afterwards drops
        // the "removed" entries this produces.
        manager.removeAllTasks();
        outcomes.clear();
        // Each vid's served data leads to a specific error code: 999 gives 5, 204 gives 6, 203
        // gives 5 and leaves state 8, and 205 gives 13.
        manager.addTask(new DownloadInfo(999, 1, 1));
        assertEquals("5", await(999));
        manager.addTask(new DownloadInfo(204, 1, 1));
        assertEquals("6", await(204));
        manager.addTask(new DownloadInfo(203, 1, 1));
        assertEquals("5", await(203));
        assertEquals(8, manager.getTaskById(203).getDownloadState());
        manager.addTask(new DownloadInfo(205, 1, 1));
        assertEquals("13", await(205));

        manager.removeTask(203);
        assertEquals("removed", await(203));
        // Re-adding vid 203 after its removal, with a save dir that is a regular file, gives error
        // 9.
        DownloadInfo noFolder = new DownloadInfo(203, 1, 1);
        File file = tmp.newFile("not-a-folder");
        noFolder.setSaveDir(file.getPath());
        manager.addTask(noFolder);
        assertEquals("9", await(203));

        // With the app entry under player/app deleted, vid 201 fails with error 7. It is left in
        // state 8, no second outcome arrives within 500 ms, and none of its segments are ever
        // requested.
        new File(data, "player/app/net.tellania.netdiskclient").delete();
        manager.addTask(new DownloadInfo(201, 1, 2));
        assertEquals("7", await(201));
        Thread.sleep(500);
        assertNull(outcomes.get(201L));
        assertEquals(8, manager.getTaskById(201).getDownloadState());
        assertFalse(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /dl/201/")));
    }
}
