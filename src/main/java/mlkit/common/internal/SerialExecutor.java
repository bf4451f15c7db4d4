/*
 * Runs submitted runnables one after another, each on the executor given with it. A submission
 * while idle starts at once; later ones wait in a FIFO queue, and each finishing SerialRunnable
 * calls scheduleNext, which starts the next one or marks the executor idle. The running flag and
 * the queue are guarded by lock.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class SerialExecutor {
    public final AtomicReference<Thread> currentThread = new AtomicReference();
    public final Object lock = new Object();
    public final Queue<ExecutorRunnable> tasks = new ArrayDeque();
    public boolean running;

    public void execute(@RecentlyNonNull Executor executor, @RecentlyNonNull Runnable runnable) {
        synchronized (this.lock) {
            if (this.running) {
                this.tasks.add(new ExecutorRunnable(executor, runnable));
                return;
            }
            this.running = true;
        }
        // Submitted outside the lock, so the lock is not held while the executor takes or runs the
        // task.
        runOn(executor, runnable);
    }

    public final void runOn(Executor executor, Runnable runnable) {
        try {
            executor.execute(new SerialRunnable(this, runnable));
        } catch (RejectedExecutionException rejected) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        ExecutorRunnable executorRunnable;
        synchronized (this.lock) {
            if (this.tasks.isEmpty()) {
                // running is cleared only under the lock and only when the queue is empty, so a
                // concurrent execute either queues before this check or starts its own task after
                // it.
                this.running = false;
                return;
            }
            executorRunnable = (ExecutorRunnable) this.tasks.remove();
        }
        runOn(executorRunnable.executor, executorRunnable.runnable);
    }
}
