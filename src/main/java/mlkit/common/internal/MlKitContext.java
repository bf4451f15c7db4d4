/*
 * Process-wide holder for a component container: getInstance returns the context stored in
 * contextRef, and get resolves a class through the container after p.l and p.i have been called.
 */
package mlkit.common.internal;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import j.e.a.b.e.o.p;

import java.util.concurrent.atomic.AtomicReference;

public class MlKitContext {
    public static final AtomicReference<MlKitContext> contextRef = new AtomicReference();
    public j.e.b.k.l componentContainer;

    @RecentlyNonNull
    public static MlKitContext getInstance() {
        MlKitContext context = contextRef.get();
        p.l(context != null, "MlKitContext has not been initialized");
        return context;
    }

    @RecentlyNonNull
    public Context getApplicationContext() {
        // The Android Context is one of the container's components and is resolved like any other.
        return get(Context.class);
    }

    @RecentlyNonNull
    public <T> T get(@RecentlyNonNull Class<T> cls) {
        // The check compares this object with the one currently in contextRef, so an instance
        // replaced there fails it, with a message calling it deleted.
        p.l(contextRef.get() == this, "MlKitContext has been deleted");
        p.i(this.componentContainer);
        return this.componentContainer.a(cls);
    }
}
