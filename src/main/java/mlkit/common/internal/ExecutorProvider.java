/*
 * Holds the provider object it is given, parameterized by an Executor subtype, in a public field
 * for callers to read.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

public class ExecutorProvider {
    public final j.e.b.p.a<? extends Executor> executorProvider;

    public ExecutorProvider(@RecentlyNonNull j.e.b.p.a<? extends Executor> provider) {
        this.executorProvider = provider;
    }
}
