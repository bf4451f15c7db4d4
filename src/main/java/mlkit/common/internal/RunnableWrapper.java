/*
 * Hands its delegate to ModelDownloader.runQueued together with the current thread's threadTasks
 * deque, which MainThreadRunnable sets on threads it wraps.
 */
package mlkit.common.internal;

public final class RunnableWrapper implements Runnable {
    public final Runnable delegate;

    public RunnableWrapper(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        Runnable runnable = this.delegate;
        ModelDownloader.runQueued(ModelDownloader.threadTasks.get(), runnable);
    }
}
