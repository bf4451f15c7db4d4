/*
 * Component factory that fetches the MlKitContext from the container and builds a new
 * RemoteModelManager around it on each call.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.internal.MlKitContext;
import mlkit.common.internal.remote.RemoteModelManager;

public final class RemoteModelManagerFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new RemoteModelManagerFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new RemoteModelManager(((w_2) container).a(MlKitContext.class));
    }
}
