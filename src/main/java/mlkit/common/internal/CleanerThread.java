/*
 * Loop run on the MlKitCleaner thread: it blocks on the reference queue, and for each dequeued
 * CleanupReference still in its owning set it removes it, clears it and runs its cleanup action.
 */
package mlkit.common.internal;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanerThread implements Runnable {
    public final ReferenceQueue referenceQueue;
    public final Set phantomRefs;

    public CleanerThread(ReferenceQueue referenceQueue, Set set) {
        this.referenceQueue = referenceQueue;
        this.phantomRefs = set;
    }

    @Override
    public final void run() {
        ReferenceQueue referenceQueue = this.referenceQueue;
        Set set = this.phantomRefs;
        // The set is checked only between dequeues, so the loop ends at the first check after the
        // set has become empty.
        while (!set.isEmpty()) {
            try {
                CleanupReference cleanupReference = (CleanupReference) referenceQueue.remove();
                // remove returns false for a reference already taken out, so its action runs at
                // most once here.
                if (cleanupReference.owningSet.remove(cleanupReference)) {
                    cleanupReference.clear();
                    cleanupReference.cleanupAction.run();
                }
            } catch (InterruptedException interrupted) {
            }
        }
    }
}
