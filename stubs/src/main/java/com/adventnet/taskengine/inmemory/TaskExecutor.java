package com.adventnet.taskengine.inmemory;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stand-in for the host's task engine: named thread pools of a fixed size with a bounded queue. */
public class TaskExecutor {

    private static final Map<String, ThreadPoolExecutor> EXECUTORS = new ConcurrentHashMap<>();

    public static ThreadPoolExecutor newExecutor(String name, int poolSize, int queueSize, RejectedExecutionHandler handler) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(queueSize), handler);
        EXECUTORS.put(name, executor);
        return executor;
    }

    public static ThreadPoolExecutor getExecutor(String name) {
        return EXECUTORS.get(name);
    }
}
