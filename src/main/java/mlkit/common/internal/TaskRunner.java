/*
 * Base for work that needs initialize to run before its tasks. runTask wraps a callable in a
 * CancellableTask and queues it on this runner's SerialExecutor through a CancellableExecutor, so
 * one runner's tasks run one at a time. initialized and pendingCount are shared with
 * CancellableTask and TaskReleaser, which set and decrement them.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

import j.e.a.b.e.o.p;
import j.e.a.b.o.i0;
import mlkit.common.MlKitException;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskRunner<T, S extends Object> {
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    @RecentlyNonNull
    public final SerialExecutor serialExecutor = new SerialExecutor();

    public abstract void initialize() throws MlKitException;

    public j.e.a.b.o.j_2 runTask(Executor executor, Callable callable, j.e.a.b.o.o cancellationToken) {
        boolean pending = true;
        // pending is true only when pendingCount is above zero, and goes to p.k; TaskReleaser
        // decrements the same count.
        if (this.pendingCount.get() <= 0) {
            pending = false;
        }
        p.k(pending);
        i0 runCancellableTask;
        // An already-cancelled token gets a new i0 after m() is called on it, and nothing is
        // queued.
        if (cancellationToken.a()) {
            runCancellableTask = new i0<>();
            runCancellableTask.m();
            return runCancellableTask;
        }
        j.e.a.b.o.a cancelSource = new j.e.a.b.o.a();
        // The completion source is built from cancelSource.a, tying it to the same cancel source
        // CancellableTask and CancellableExecutor receive.
        j.e.a.b.o.k completionSource = new j.e.a.b.o.k<>(cancelSource.a);
        CancellableExecutor cancellableExecutor = new CancellableExecutor(executor, cancellationToken, cancelSource, completionSource);
        this.serialExecutor.execute(cancellableExecutor, new CancellableTask(this, cancellationToken, cancelSource, callable, completionSource));
        runCancellableTask = completionSource.a;
        return runCancellableTask;
    }
}
