/*
 * Runnable that removes one user of a TaskRunner: it decrements pendingCount and, when the count
 * reaches zero, calls b() on the runner's d_4, clears that field and resets initialized.
 */
package mlkit.common.internal;

import j.e.a.b.e.o.p;

public final class TaskReleaser implements Runnable {
    public final TaskRunner task;

    public TaskReleaser(TaskRunner taskRunner) {
        this.task = taskRunner;
    }

    @Override
    public final void run() {
        TaskRunner taskRunner = this.task;
        boolean nonNegative = false;
        // A result below zero means more releases than increments; nonNegative carries that to
        // p.k.
        int decrementAndGet = taskRunner.pendingCount.decrementAndGet();
        if (decrementAndGet >= 0) {
            nonNegative = true;
        }
        p.k(nonNegative);
        if (decrementAndGet == 0) {
            // last user gone: release the underlying detector
            j.e.d.b.b.d.c detectorTask = (j.e.d.b.b.d.c) taskRunner;
            synchronized (detectorTask) {
                // g is static, so this assignment applies to the class, not only this runner.
                j.e.d.b.b.d.c.g = true;
                j.e.a.b.p.e.e detector = detectorTask.d_4;
                if (detector != null) {
                    detector.b();
                    detectorTask.d_4 = null;
                }
            }
            // With initialized false, the next CancellableTask for this runner calls initialize
            // again.
            taskRunner.initialized.set(false);
        }
    }
}
