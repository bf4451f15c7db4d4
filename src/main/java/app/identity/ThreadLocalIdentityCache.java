/*
 * Implements the marker interface with type-based equality and a constructor that builds three
 * anonymous ThreadLocal instances, each of which would supply a fresh IdentityMapSlot per thread
 * through initialValue.
 */
package app.identity;

import io.reactivex.BackpressureStrategy;

import java.util.IdentityHashMap;

public class ThreadLocalIdentityCache implements CacheMarker {
    static {
        BackpressureStrategy strategy = BackpressureStrategy.LATEST;
    }

    public ThreadLocalIdentityCache() {
        new ThreadLocal<IdentityMapSlot<Object>>() {
            @Override public IdentityMapSlot<Object> initialValue() {
                return new IdentityMapSlot<>(null);
            }
        };
        new ThreadLocal<IdentityMapSlot<Object>>() {
            @Override public IdentityMapSlot<Object> initialValue() {
                return new IdentityMapSlot<>(null);
            }
        };
        new ThreadLocal<IdentityMapSlot<Object>>() {
            @Override public IdentityMapSlot<Object> initialValue() {
                return new IdentityMapSlot<>(null);
            }
        };
    }

    /**
     * Every instance of this class, or of a subclass, equals every other one, which matches the
     * constant hashCode below.
     */
    @Override public boolean equals(Object that) {
        return that instanceof ThreadLocalIdentityCache;
    }

    @Override public int hashCode() {
        return 37;
    }

    /**
     * The slot's constructor does not keep its config argument, and the ThreadLocals above pass
     * null for it.
     */
    public static class IdentityMapSlot<K> {
        public IdentityMapSlot(IdentitySlotConfig config) {
            new IdentityHashMap<>();
        }
    }
}
