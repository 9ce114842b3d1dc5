/*
 * Turns each library-loading event into a Handler message with a what code from 1 to 6. The
 * handler then runs the event on its own looper's thread, whichever thread PlayerLibManager called
 * from.
 */
package com.valsaro.player.playerlib;

import android.os.Handler;

/** Posts PlayerLibManager's events to the given handler as the codes that SohuPlayerLibManager reads. */
public class LibLoadCallback {

    public static class ProgressInfo {
        public final long downloaded;
        public final long total;

        ProgressInfo(long downloaded, long total) {
            this.downloaded = downloaded;
            this.total = total;
        }
    }

    private final Handler handler;

    public LibLoadCallback(Handler handler) {
        this.handler = handler;
    }

    void onAskForDownload() {
        handler.sendEmptyMessage(1);
    }

    void onDownloadComplete() {
        handler.sendEmptyMessage(2);
    }

    void onProgressUpdate(long downloaded, long total) {
        // Progress carries both byte counts in a ProgressInfo object as the message's obj; total
        // is -1 when the server sent no length.
        handler.obtainMessage(3, new ProgressInfo(downloaded, total)).sendToTarget();
    }

    void onFailed() {
        handler.sendEmptyMessage(4);
    }

    void onLoadResult(boolean success) {
        // The load result travels in arg1, 1 for success and 0 for failure; arg2 is unused.
        handler.obtainMessage(5, success ? 1 : 0, 0).sendToTarget();
    }

    void onDownloadCancel() {
        handler.sendEmptyMessage(6);
    }
}
