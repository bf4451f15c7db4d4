/*
 * Component factory that returns a new ModelDownloader on each call, taking nothing from the
 * container.
 */
package mlkit.common.components;

import mlkit.common.internal.ModelDownloader;

public final class ModelDownloaderFactory implements j.e.b.k.g {
    public static final j.e.b.k.g FACTORY = new ModelDownloaderFactory();

    @Override
    public final Object a(j.e.b.k.e container) {
        return new ModelDownloader();
    }
}
