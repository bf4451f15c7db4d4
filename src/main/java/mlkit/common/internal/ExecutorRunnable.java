/*
 * Pair of an executor and a runnable that SerialExecutor queues while another task runs, to submit
 * later.
 */
package mlkit.common.internal;

import java.util.concurrent.Executor;

public final class ExecutorRunnable {
    public final Executor executor;
    public final Runnable runnable;

    public ExecutorRunnable(Executor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
}
