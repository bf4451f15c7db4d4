/*
 * Checked exception holding a message and an optional cause; both constructors pass the message to
 * p.g after the superclass has stored it.
 */
package mlkit.common;

import androidx.annotation.RecentlyNonNull;

import j.e.a.b.e.o.p;

public class MlKitException extends Exception {
    public MlKitException(@RecentlyNonNull String message, int errorCode, Throwable throwable) {
        super(message, throwable);
        p.g(message, "Provided message must not be empty.");
    }

    public MlKitException(@RecentlyNonNull String message, int errorCode) {
        super(message);
        p.g(message, "Provided message must not be empty.");
    }
}
