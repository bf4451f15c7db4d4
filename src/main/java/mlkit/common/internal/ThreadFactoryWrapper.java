/*
 * ThreadFactory decorator: each thread its delegate creates runs a MainThreadRunnable, so it
 * starts with a fresh ModelDownloader.threadTasks deque before the given runnable.
 */
package mlkit.common.internal;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
    public final ThreadFactory delegate;

    public ThreadFactoryWrapper(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return this.delegate.newThread(new MainThreadRunnable(runnable));
    }
}
