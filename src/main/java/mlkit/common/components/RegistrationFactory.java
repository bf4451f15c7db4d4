/*
 * Component factory that pairs DefaultRemoteModel with what the container's b method returns for
 * CommonInitializer, giving one Registration for RemoteModelRegistryFactory to collect.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.components.init.CommonInitializer;
import mlkit.common.model.DefaultRemoteModel;
import mlkit.common.model.RemoteModelRegistry;

public final class RegistrationFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new RegistrationFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new RemoteModelRegistry.Registration(DefaultRemoteModel.class, ((w_2) container).b(CommonInitializer.class));
    }
}
