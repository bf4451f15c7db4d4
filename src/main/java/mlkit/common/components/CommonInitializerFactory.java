/*
 * Component factory that fetches the MlKitContext through the container and passes it to a new
 * CommonInitializer, whose constructor does its work right away.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.components.init.CommonInitializer;
import mlkit.common.internal.MlKitContext;

public final class CommonInitializerFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new CommonInitializerFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new CommonInitializer(((w_2) container).a(MlKitContext.class));
    }
}
