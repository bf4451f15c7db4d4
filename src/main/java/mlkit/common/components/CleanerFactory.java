/*
 * Builds the shared cleanup state and starts its worker. A CleanerState is created and a phantom
 * reference to it, with a no-op action, is added to its own set. A daemon thread named
 * MlKitCleaner then runs CleanerThread over the state's queue and set, looping while that set is
 * non-empty.
 */
package mlkit.common.components;

import mlkit.common.internal.CleanerState;
import mlkit.common.internal.CleanerThread;
import mlkit.common.internal.CleanupReference;
import mlkit.common.internal.NoOpRunnable;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanerFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new CleanerFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        CleanerState cleanerState = new CleanerState();
        Runnable runnable = NoOpRunnable.NO_OP;
        // registers the cleaner state itself so the set is never empty while it is alive
        CleanupReference cleanupReference = new CleanupReference(cleanerState, cleanerState.referenceQueue, cleanerState.phantomRefs, runnable);
        cleanerState.phantomRefs.add(cleanupReference);
        ReferenceQueue<Object> referenceQueue = cleanerState.referenceQueue;
        Set<CleanupReference> set = cleanerState.phantomRefs;
        Thread thread = new Thread(new CleanerThread(referenceQueue, set), "MlKitCleaner");
        // Daemon status keeps this thread from holding the process open, since its loop only ends
        // once the set is empty.
        thread.setDaemon(true);
        thread.start();
        return cleanerState;
    }
}
