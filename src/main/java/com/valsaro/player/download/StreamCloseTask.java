/*
 * Closes one input stream when run and does nothing for a null one; a failing close is only logged
 * with the task's id, so the caller never sees the IOException.
 */
package com.valsaro.player.download;

import com.valsaro.player.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/** Closes a segment's response stream off the download thread. */
class StreamCloseTask implements Runnable {

    private final DownloadTask task;
    private final InputStream input;

    StreamCloseTask(DownloadTask task, InputStream input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public void run() {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
            LogUtil.e("StreamCloseTask", "closing a stream of task " + task.getTaskId() + ": " + e.getMessage());
        }
    }
}
