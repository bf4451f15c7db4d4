/*
 * Memoizing map: get builds a value with the subclass's create the first time a key is seen and
 * returns the stored value after that.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

import java.util.HashMap;
import java.util.Map;

public abstract class ComputingCache<K, V> {
    public final Map<K, V> cache = new HashMap();

    @RecentlyNonNull
    public abstract V create(@RecentlyNonNull K k);

    @RecentlyNonNull
    public V get(@RecentlyNonNull K k) {
        V v;
        // create runs while the cache lock is held, so concurrent gets for any key wait for it; if
        // create throws, nothing is stored.
        synchronized (this.cache) {
            if (!this.cache.containsKey(k)) {
                v = create(k);
                this.cache.put(k, v);
            }
            v = this.cache.get(k);
        }
        return v;
    }
}
