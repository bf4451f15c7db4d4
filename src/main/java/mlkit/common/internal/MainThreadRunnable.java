/*
 * Wraps a thread's runnable so the thread first gets a fresh empty deque in
 * ModelDownloader.threadTasks; ThreadFactoryWrapper applies it to each thread it creates.
 */
package mlkit.common.internal;

import java.util.ArrayDeque;

public final class MainThreadRunnable implements Runnable {
    public final Runnable delegate;

    public MainThreadRunnable(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        ThreadLocal threadLocal = ModelDownloader.threadTasks;
        Runnable runnable = this.delegate;
        threadLocal.set(new ArrayDeque());
        runnable.run();
    }
}
