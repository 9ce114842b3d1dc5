/*
 * Runs each task on one shared cached pool, which reuses idle threads and adds new ones when all
 * are busy.
 */
package com.sohu.shf.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KCTaskExecutor {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        pool.execute(task);
    }
}
