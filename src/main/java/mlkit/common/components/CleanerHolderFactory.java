/*
 * Component factory that looks up the container's CleanerState instance through w_2.a and wraps it
 * in a new CleanerHolder.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.internal.CleanerHolder;
import mlkit.common.internal.CleanerState;

public final class CleanerHolderFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new CleanerHolderFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new CleanerHolder(((w_2) container).a(CleanerState.class));
    }
}
