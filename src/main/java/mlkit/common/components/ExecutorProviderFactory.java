/*
 * Component factory for ExecutorProvider; unlike the sibling factories it calls the container's b
 * method, not a, and stores that result for ModelDownloader.
 */
package mlkit.common.components;

import j.e.b.k.w_2;
import mlkit.common.internal.ExecutorProvider;
import mlkit.common.internal.ModelDownloader;

public final class ExecutorProviderFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new ExecutorProviderFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new ExecutorProvider(((w_2) container).b(ModelDownloader.class));
    }
}
