/*
 * Maps each RemoteModel subclass to the factory object registered for it, built once from the set
 * of Registration values the container gathers.
 */
package mlkit.common.model;

import androidx.annotation.RecentlyNonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteModelRegistry {
    public final Map<Class<? extends RemoteModel>, j.e.b.p.a<?>> modelFactories = new HashMap();

    public RemoteModelRegistry(@RecentlyNonNull Set<Registration> set) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Registration registration = (Registration) it.next();
            // A later registration for the same class overwrites an earlier one, so which factory
            // is kept depends on the set's iteration order.
            this.modelFactories.put(registration.remoteModelClass, registration.factory);
        }
    }

    /**
     * Pairs a RemoteModel subclass with its factory; RegistrationFactory creates one for
     * DefaultRemoteModel.
     */
    public static class Registration {
        public final Class<? extends RemoteModel> remoteModelClass;
        public final j.e.b.p.a<?> factory;

        public <RemoteT extends RemoteModel> Registration(@RecentlyNonNull Class<RemoteT> cls, @RecentlyNonNull j.e.b.p.a<?> factory) {
            this.remoteModelClass = cls;
            this.factory = factory;
        }
    }
}
