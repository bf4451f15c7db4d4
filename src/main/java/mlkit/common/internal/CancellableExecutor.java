/*
 * Executor wrapper built by TaskRunner.runTask that forwards each runnable to a delegate and, when
 * submission throws a RuntimeException, reports it before rethrowing.
 */
package mlkit.common.internal;

import java.util.concurrent.Executor;

public final class CancellableExecutor implements Executor {
    public final j.e.a.b.o.o cancellationToken;
    public final j.e.a.b.o.a cancelSource;
    public final j.e.a.b.o.k completionSource;
    public final Executor delegate;

    public CancellableExecutor(Executor executor, j.e.a.b.o.o cancellationToken, j.e.a.b.o.a cancelSource, j.e.a.b.o.k completionSource) {
        this.delegate = executor;
        this.cancellationToken = cancellationToken;
        this.cancelSource = cancelSource;
        this.completionSource = completionSource;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        j.e.a.b.o.o token = this.cancellationToken;
        j.e.a.b.o.a source = this.cancelSource;
        j.e.a.b.o.k completion = this.completionSource;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // If the token's a() is true the cancel source's a() is called; otherwise the
            // exception goes to the completion source's a.k.
            if (token.a()) {
                source.a();
            } else {
                completion.a.k(e);
            }
            // Rethrown so SerialExecutor.runOn still sees a RejectedExecutionException, which is a
            // RuntimeException, and moves on to the next queued task.
            throw e;
        }
    }
}
