/*
 * Runnable that SerialExecutor runs for TaskRunner.runTask. It checks the cancellation token,
 * initializes the TaskRunner if it is not yet initialized, calls the callable and reports to
 * either the cancel source or the completion source. The token is checked before initialization,
 * again before the call and again after it, so a cancellation seen at any of those points ends in
 * source.a() and the result is dropped.
 */
package mlkit.common.internal;

import mlkit.common.MlKitException;

import java.util.concurrent.Callable;

public final class CancellableTask implements Runnable {
    public final j.e.a.b.o.o cancellationToken;
    public final j.e.a.b.o.a cancelSource;
    public final Callable callable;
    public final j.e.a.b.o.k completionSource;
    public final TaskRunner task;

    public CancellableTask(TaskRunner taskRunner, j.e.a.b.o.o cancellationToken, j.e.a.b.o.a cancelSource, Callable callable, j.e.a.b.o.k completionSource) {
        this.task = taskRunner;
        this.cancellationToken = cancellationToken;
        this.cancelSource = cancelSource;
        this.callable = callable;
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        TaskRunner taskRunner = this.task;
        j.e.a.b.o.o token = this.cancellationToken;
        j.e.a.b.o.a source = this.cancelSource;
        Callable callable = this.callable;
        j.e.a.b.o.k completion = this.completionSource;
        // throw null raises a NullPointerException when no runner was given.
        if (taskRunner == null) {
            throw null;
        }
        if (!token.a()) {
            try {
                Object call;
                try {
                    // initialized is read and then set as two steps, not atomically; this relies
                    // on SerialExecutor running one task of this runner at a time, and
                    // TaskReleaser sets the flag back to false.
                    if (!taskRunner.initialized.get()) {
                        taskRunner.initialize();
                        taskRunner.initialized.set(true);
                    }
                    if (token.a()) {
                        source.a();
                        return;
                    }
                    call = callable.call();
                } catch (RuntimeException e) {
                    // Runtime failures from initialize or the callable become an MlKitException
                    // with code 13; checked exceptions, such as an MlKitException from initialize,
                    // reach the outer catch as they are.
                    throw new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e);
                }
                if (token.a()) {
                    source.a();
                    return;
                }
                completion.a.l(call);
                return;
            } catch (Exception e2) {
                // A failure that arrives after cancellation is not reported and falls through to
                // the final source.a().
                if (!token.a()) {
                    completion.a.k(e2);
                    return;
                }
            }
        }
        // cancelled before or during the run
        source.a();
    }
}
