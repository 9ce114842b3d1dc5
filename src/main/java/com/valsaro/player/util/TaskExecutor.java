/*
 * Runs tasks on a cached thread pool, which creates threads as needed and reuses idle ones,
 * reached through getInstance.
 */
package com.valsaro.player.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The player SDK's background threads; a new pool is made after a shutdown. */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        // After a shutdown, the next getInstance replaces the instance with a fresh pool. A
        // reference kept from before still points at the stopped pool, and execute on it throws
        // RejectedExecutionException.
        if (instance == null || instance.pool.isShutdown()) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void shutdown(boolean now) {
        if (now) {
            // shutdownNow interrupts running tasks and drops queued ones; shutdown lets them
            // finish.
            pool.shutdownNow();
        } else {
            pool.shutdown();
        }
    }
}
