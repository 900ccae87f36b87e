/*
 * Wraps one single-thread executor in a lazily created singleton, so tasks passed to execute run
 * in submission order and never at the same time; getInstance is synchronized so two threads
 * cannot create two instances.
 */
package app.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread.
 */
public class TaskExecutor {
    public static TaskExecutor instance;
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
