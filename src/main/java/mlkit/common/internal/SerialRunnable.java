/*
 * Wrapper that SerialExecutor submits: it records the running thread in currentThread, runs the
 * task, then clears currentThread and calls scheduleNext so the next queued task starts, whether
 * the task returned or threw.
 */
package mlkit.common.internal;

import j.e.a.b.e.o.p;

public final class SerialRunnable implements Runnable {
    public final Runnable runnable;
    public final SerialExecutor serialExecutor;

    public SerialRunnable(SerialExecutor serialExecutor, Runnable runnable) {
        this.serialExecutor = serialExecutor;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        SerialExecutor serialExecutor = this.serialExecutor;
        Runnable runnable = this.runnable;
        boolean idle = false;
        // getAndSet returns null only if no other SerialRunnable of this executor has marked
        // itself running, and idle carries that result to p.k.
        if (serialExecutor.currentThread.getAndSet(Thread.currentThread()) == null) {
            idle = true;
        }
        p.k(idle);
        try {
            runnable.run();
        } catch (Throwable failure) {
            // keep the task's failure and attach any cleanup failure to it
            try {
                serialExecutor.currentThread.set(null);
                serialExecutor.scheduleNext();
            } catch (Throwable cleanupFailure) {
                j.e.a.b.i.i.o.a.a(failure, cleanupFailure);
            }
            // The task's own failure is rethrown after the next task has been scheduled.
            throw failure;
        }
        serialExecutor.currentThread.set(null);
        serialExecutor.scheduleNext();
    }
}
