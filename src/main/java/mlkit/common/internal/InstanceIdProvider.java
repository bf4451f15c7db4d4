/*
 * Keeps one identifier for the app: getInstanceId reads a UUID string from the
 * com.google.mlkit.internal shared preferences and, when none is stored, generates one, writes it
 * back and returns it. The static block builds the component description that links this class to
 * ContextFactory.
 */
package mlkit.common.internal;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.UUID;

public class InstanceIdProvider {
    @RecentlyNonNull
    public static final j.e.b.k.d<?> component;
    public final Context context;

    static {
        // Both MlKitContext and Context are given to the builder, but ContextFactory reads only
        // Context from the container.
        j.e.b.k.d.b builder = j.e.b.k.d.a(InstanceIdProvider.class);
        builder.a(j.e.b.k.p.b(MlKitContext.class));
        builder.a(j.e.b.k.p.b(Context.class));
        builder.d(ContextFactory.FACTORY);
        component = builder.b();
    }

    public InstanceIdProvider(Context context) {
        this.context = context;
    }

    @RecentlyNonNull
    public synchronized String getInstanceId() {
        Context context = this.context;
        Context context2 = this.context;
        // Mode 0 is Context.MODE_PRIVATE.
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.mlkit.internal", 0);
        String str = "ml_sdk_instance_id";
        String string = sharedPreferences.getString(str, null);
        if (string != null) {
            return string;
        }
        String uuid = UUID.randomUUID().toString();
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // later reads in this process see the new id.
        context2.getSharedPreferences("com.google.mlkit.internal", 0).edit().putString("ml_sdk_instance_id", uuid).apply();
        return uuid;
    }
}
