/*
 * Lazily creates four executors in synchronized getters, all using one factory that makes daemon
 * threads named HCSDK-worker. stopSinglePool2Thread and onDestroy call shutdownNow, which
 * interrupts running tasks and drops queued ones. They then null the fields, so the next getter
 * builds a fresh pool. Callers should fetch the executor each time: a kept reference may already
 * be shut down and reject new tasks.
 */
package com.ixtano.hc.u;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's worker pools: fixed (heartbeat), single (request queue), single 2 (web-order polling)
 * and cached (short background jobs). Each is made on first use.
 */
public class ThreadManager {

    private static ThreadManager instance;

    private ExecutorService mFixedPool;
    private ExecutorService mSinglePool;
    private ExecutorService mSinglePool2;
    private ExecutorService mCachePool;

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HCSDK-worker");
            // Daemon threads do not keep the process's JVM alive at exit.
            t.setDaemon(true);
            return t;
        }
    };

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so two threads calling at once cannot both create a pool.
     */
    public synchronized ExecutorService getFixedPoolThread() {
        if (mFixedPool == null) {
            // Three threads: at most three tasks run together, and the rest wait in the queue.
            mFixedPool = Executors.newFixedThreadPool(3, FACTORY);
        }
        return mFixedPool;
    }

    public synchronized ExecutorService getSinglePoolThread() {
        if (mSinglePool == null) {
            // One thread, so tasks run one after another in the order they were submitted.
            mSinglePool = Executors.newSingleThreadExecutor(FACTORY);
        }
        return mSinglePool;
    }

    public synchronized ExecutorService getSinglePool2Thread() {
        if (mSinglePool2 == null) {
            mSinglePool2 = Executors.newSingleThreadExecutor(FACTORY);
        }
        return mSinglePool2;
    }

    public synchronized ExecutorService getCachePoolThread() {
        if (mCachePool == null) {
            // Grows a thread per task when none is idle and reuses idle threads.
            mCachePool = Executors.newCachedThreadPool(FACTORY);
        }
        return mCachePool;
    }

    /** The web-order polling pool exists: made by getSinglePool2Thread, gone after stopSinglePool2Thread. */
    public synchronized boolean isSinglePool2Running() {
        return mSinglePool2 != null;
    }

    /**
     * Interrupts the web-order polling; the next getSinglePool2Thread makes a new pool.
     */
    public synchronized void stopSinglePool2Thread() {
        if (mSinglePool2 != null) {
            mSinglePool2.shutdownNow();
            mSinglePool2 = null;
        }
    }

    public synchronized void onDestroy() {
        // Pools that were never created are still null and are skipped.
        for (ExecutorService pool : new ExecutorService[]{mFixedPool, mSinglePool, mSinglePool2, mCachePool}) {
            if (pool != null) {
                pool.shutdownNow();
            }
        }
        mFixedPool = null;
        mSinglePool = null;
        mSinglePool2 = null;
        mCachePool = null;
    }
}
