/*
 * Runnable that calls a Callable and passes the outcome to a completion source: a result goes to
 * a.l, an MlKitException to a.k unchanged, and any other Exception to a.k after being wrapped in
 * an MlKitException with code 13. MlHandler.submit posts these to its handler.
 */
package mlkit.common.internal;

import mlkit.common.MlKitException;

import java.util.concurrent.Callable;

public final class CallableTask implements Runnable {
    public final Callable callable;
    public final j.e.a.b.o.k taskCompletionSource;

    public CallableTask(Callable callable, j.e.a.b.o.k taskCompletionSource) {
        this.callable = callable;
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        Callable callable = this.callable;
        j.e.a.b.o.k completionSource = this.taskCompletionSource;
        MlKitException mlKitException;
        Object result;
        try {
            result = callable.call();
        } catch (MlKitException e) {
            completionSource.a.k(e);
            return;
        } catch (Exception e2) {
            mlKitException = new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e2);
            completionSource.a.k(mlKitException);
            return;
        }
        // Reached only when call() returned normally; Throwables that are not Exceptions are not
        // caught and leave run.
        completionSource.a.l(result);
    }
}
