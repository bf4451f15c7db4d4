/*
 * Shared runnable that does nothing; CleanerFactory uses it as a cleanup action.
 */
package mlkit.common.internal;

public final class NoOpRunnable implements Runnable {
    public static final Runnable NO_OP = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
