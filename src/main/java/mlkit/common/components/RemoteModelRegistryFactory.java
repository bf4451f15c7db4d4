/*
 * Component factory that takes the set the container's c method returns for Registration and
 * builds a RemoteModelRegistry, keyed by model class, from it.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.model.RemoteModelRegistry;

import java.util.Set;

public final class RemoteModelRegistryFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new RemoteModelRegistryFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        Set registrations = ((w_2) container).c(RemoteModelRegistry.Registration.class);
        return new RemoteModelRegistry(registrations);
    }
}
