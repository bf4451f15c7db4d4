/*
 * Shared cleaner state: the registered phantom references in a synchronized set, and the queue the
 * garbage collector enqueues them on.
 */
package mlkit.common.internal;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CleanerState {
    public final Set<CleanupReference> phantomRefs = Collections.synchronizedSet(new HashSet());
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue();
}
