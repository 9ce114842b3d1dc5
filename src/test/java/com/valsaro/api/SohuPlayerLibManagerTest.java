/*
 * Drives SohuPlayerLibManager's library download and load. initSohuPlayer either asks the listener
 * for consent or loads an installed library straight away. onDownloadLibComfirm then decides
 * whether libsohuplayer.so is fetched from the local server. Listener callbacks are recorded in
 * order and only show up once Robolectric's main looper is idled. Each test serves a copy of
 * target/standin/libsohuplayer.so from one temporary folder and installs it into another, set
 * through setMylibPath.
 */
package com.valsaro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsaro.player.config.PlayerConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The player library's download from the stand-in server (the stand-in library that the build compiles) and load. */
@RunWith(RobolectricTestRunner.class)
public class SohuPlayerLibManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File installDir;
    private final List<String> events = new ArrayList<String>();

    private final SohuPlayerLibLoadListener listener = new SohuPlayerLibLoadListener() {
        public void onAskForDownload() { events.add("ask"); }
        public void onProgressUpdate(long downloaded, long total) { events.add("progress"); }
        public void onDownloadComplete() { events.add("complete"); }
        public void onFailed() { events.add("failed"); }
        public void onLoadResult(boolean success) { events.add("loaded " + success); }
        public void onDownloadCancel() { events.add("cancel"); }
    };

    @Before
    public void start() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "player").mkdirs();
        Files.copy(new File("target/standin/libsohuplayer.so").toPath(), new File(data, "player/libsohuplayer.so").toPath());
        server = new StandInServer(0, data).start();
        PlayerConstants.SERVER_URL = server.url() + "/player";
        installDir = tmp.newFolder("lib");
        // Directs the install into the test's temporary folder, so each test starts without an
        // installed library.
        SohuPlayerLibManager.setMylibPath(installDir.getPath(), "libsohuplayer.so");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Idles the main looper on every pass so that posted callbacks run. It gives up silently after
     * 10 s and leaves the failure to the assertions that follow.
     */
    private void awaitEvent(String last) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void askConfirmDownloadInstallAndLoadThenLoadWithoutAsking() throws Exception {
        assertTrue(SohuPlayerLibManager.isSupportSohuPlayer());
        // With nothing installed, a download is needed, and the first init only asks for consent.
        assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());
        SohuPlayerLibManager.initSohuPlayer(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ask"), events);
        SohuPlayerLibManager.onDownloadLibComfirm(true);
        awaitEvent("loaded true");
        // Progress is reported right after the ask. The run ends with complete and then a
        // successful load.
        assertEquals("progress", events.get(1));
        assertEquals(List.of("complete", "loaded true"), events.subList(events.size() - 2, events.size()));
        assertArrayEquals(Files.readAllBytes(new File("target/standin/libsohuplayer.so").toPath()),
                Files.readAllBytes(new File(installDir, "libsohuplayer.so").toPath()));
        assertFalse(SohuPlayerLibManager.isNeedDownLoadSo());

        events.clear();
        // With the library installed, a second init loads it without asking and without
        // downloading.
        SohuPlayerLibManager.initSohuPlayer(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded true"), events);
    }

    @Test
    public void refusedCancelledAndFailedDownloads() throws Exception {
        SohuPlayerLibManager.initSohuPlayer(listener);
        // Refusing consent produces no further event and no request to the server.
        SohuPlayerLibManager.onDownloadLibComfirm(false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ask"), events);
        assertEquals(0, server.getRequests().size());

        SohuPlayerLibManager.initSohuPlayer(listener);
        SohuPlayerLibManager.onDownloadLibComfirm(true);
        // Cancelling right after confirming must end in a cancel event with nothing installed, so
        // a download is still needed.
        SohuPlayerLibManager.cancelDownloadLib();
        awaitEvent("cancel");
        assertEquals("cancel", events.get(events.size() - 1));
        assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());

        // With the served library deleted, the download fails, and a download is still needed
        // afterwards.
        new File(tmp.getRoot(), "data/player/libsohuplayer.so").delete();
        SohuPlayerLibManager.initSohuPlayer(listener);
        SohuPlayerLibManager.onDownloadLibComfirm(true);
        awaitEvent("failed");
        assertEquals("failed", events.get(events.size() - 1));
        assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());
    }
}
