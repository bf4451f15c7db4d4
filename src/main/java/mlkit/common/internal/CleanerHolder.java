/*
 * Keeps nothing: the constructor takes a CleanerState and stores no reference to it.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

public class CleanerHolder {
    public CleanerHolder(@RecentlyNonNull CleanerState cleanerState) {
    }
}
