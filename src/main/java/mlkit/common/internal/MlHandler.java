/*
 * Lazily started singleton owning a HandlerThread named MLHandler. submit posts a CallableTask to
 * that thread's handler and returns the completion source's task, and MainThreadExecutor posts
 * plain runnables to the same handler, so all of this work runs on one thread in posting order.
 */
package mlkit.common.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class MlHandler {
    public static MlHandler instance;
    public static final Object lock = new Object();
    public Handler handler;

    public MlHandler(Looper looper) {
        this.handler = new j.e.a.b.i.i.a(looper);
    }

    @RecentlyNonNull
    public static Executor getExecutor() {
        return MainThreadExecutor.INSTANCE;
    }

    @RecentlyNonNull
    public static MlHandler getInstance() {
        // The lock makes creation happen once, so concurrent first callers share one thread and
        // one instance.
        synchronized (lock) {
            if (instance == null) {
                // The thread is started before getLooper, which waits until the started thread has
                // prepared its looper.
                HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
                handlerThread.start();
                instance = new MlHandler(handlerThread.getLooper());
            }
            return instance;
        }
    }

    @RecentlyNonNull
    public <ResultT> j.e.a.b.o.j_2<ResultT> submit(@RecentlyNonNull Callable<ResultT> callable) {
        j.e.a.b.o.k taskCompletionSource = new j.e.a.b.o.k<>();
        // Posts through getInstance(), not this object's handler, so the task runs on the
        // singleton's thread.
        getInstance().handler.post(new CallableTask(callable, taskCompletionSource));
        return taskCompletionSource.a;
    }
}
