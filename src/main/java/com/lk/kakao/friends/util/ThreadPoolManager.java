/*
 * Builds three process-wide executors when the class loads. All three share one thread factory, so
 * their threads take names from a single counter. Pool sizes come from the processor count: with 4
 * processors the core size is 5 and the bounded pool's maximum is 9, and with 1 processor they are
 * 3 and 5.
 */
package com.lk.kakao.friends.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? CPU_COUNT * 2 + 1 : 5;

    private static final long KEEP_ALIVE = 1L;

    /**
     * Holds at most 128 waiting tasks for EXECUTOR. Once the core threads are busy and this queue
     * is full, extra threads start up to MAXIMUM_POOL_SIZE. Past that point, DiscardPolicy drops
     * new tasks silently with no exception to the caller.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        // Because all three executors share this factory, names such as "Thread #7" are unique
        // across the process, not within each pool.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            final Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    //<!------------------------------------------有界线程池--------------------------------------------->
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    //<!------------------------------------------无界线程池---------------------------------------------->
    public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * The scheduled pool keeps delayed tasks in an unbounded queue with a fixed core size, so its
     * discard policy only comes into play once the executor is shut down.
     */
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardPolicy());
}
