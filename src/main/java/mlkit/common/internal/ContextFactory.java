/*
 * Component factory that fetches the Android Context from the container and builds an
 * InstanceIdProvider with it.
 */
package mlkit.common.internal;

import android.content.Context;

public final class ContextFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new ContextFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new InstanceIdProvider(((j.e.b.k.w_2) container).a(Context.class));
    }
}
