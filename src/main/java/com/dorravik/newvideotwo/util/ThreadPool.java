/*
 * Runs tasks one at a time on a shared single-thread executor that is created on first use.
 * shutdown interrupts the running task, drops queued ones and clears the field, so the next
 * execute builds a new executor.
 */
package com.dorravik.newvideotwo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    public static ExecutorService executor;

    public static void ensureExecutor(){
        if(executor == null){
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void execute(Thread thread){
        ensureExecutor();
        executor.execute(thread);
    }

    public static void shutdown(){
        executor.shutdownNow();
        executor = null;
    }
}
