/*
 * Singleton executor that posts every runnable to MlHandler's handler, built on the MLHandler
 * thread's looper.
 */
package mlkit.common.internal;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(Runnable runnable) {
        MlHandler.getInstance().handler.post(runnable);
    }
}
