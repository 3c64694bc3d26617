/*
 * Wraps two process-wide executors: a cached pool that adds threads on demand, and a single thread
 * that runs tasks in submission order. Each task's run method is handed to the chosen executor.
 */
package app.core.task;

import com.mivivel.common.task.TaskStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs TaskStatus work on worker threads: a shared pool, or one at a time in order. */
public class TaskExecutor {
    private static final TaskExecutor POOL = new TaskExecutor(Executors.newCachedThreadPool());
    private static final TaskExecutor SERIAL = new TaskExecutor(Executors.newSingleThreadExecutor());

    private final ExecutorService service;

    private TaskExecutor(ExecutorService service) {
        this.service = service;
    }

    /**
     * getInstance and getExecutor both return the pool, never the serial executor.
     */
    public static TaskExecutor getInstance() {
        return POOL;
    }

    public static TaskExecutor getExecutor() {
        return POOL;
    }

    public static TaskExecutor getSerialExecutor() {
        return SERIAL;
    }

    public void execute(TaskStatus task) {
        service.execute(task::run);
    }

    /**
     * submit and enqueue behave exactly like execute on whichever executor they are called on.
     */
    public void submit(TaskStatus task) {
        execute(task);
    }

    public void enqueue(TaskStatus task) {
        execute(task);
    }
}
