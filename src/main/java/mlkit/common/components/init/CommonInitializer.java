/*
 * Creating this object fills u_2.a with a new t_2 if it is still null, under a lock on u_2.class,
 * then looks up the entry named common.
 */
package mlkit.common.components.init;

import j.e.a.b.i.i.r;
import j.e.a.b.i.i.t_2;
import j.e.a.b.i.i.u_2;
import mlkit.common.internal.MlKitContext;

public final class CommonInitializer {
    public CommonInitializer(MlKitContext mlKitContext) {
        synchronized (u_2.class) {
            if (u_2.a == null) {
                u_2.a = new t_2();
            }
            r common = (r) u_2.a.b("common");
        }
    }
}
