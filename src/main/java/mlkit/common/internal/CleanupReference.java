/*
 * Phantom reference that also carries the set tracking it and the action CleanerThread runs once
 * the referent is collected and the reference is enqueued.
 */
package mlkit.common.internal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference<Object> {
    public final Runnable cleanupAction;
    public final Set<CleanupReference> owningSet;

    public CleanupReference(Object obj, ReferenceQueue referenceQueue, Set<CleanupReference> set, Runnable runnable) {
        super(obj, referenceQueue);
        this.owningSet = set;
        this.cleanupAction = runnable;
    }
}
