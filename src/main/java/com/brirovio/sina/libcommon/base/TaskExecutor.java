package com.brirovio.sina.libcommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the live module's short jobs (chat lines' spans, gift lists). */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "live-tasks");
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
