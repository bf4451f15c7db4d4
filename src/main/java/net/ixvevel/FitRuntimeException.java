package net.ixvevel;

import java.io.IOException;

/**
 * Unchecked exception, so I/O failures and message errors reach callers without throws clauses.
 */
public class FitRuntimeException extends RuntimeException {

    /**
    * Creates a new instance of <code>FitRuntimeException</code> with the specified detail message.
     * @param message
    */
    public FitRuntimeException(String message) {
        super(message);
    }

    /**
     * Constructs an instance of <code>FitRuntimeException</code> wrapping the given I/O exception.
     * @param cause
     */
    public FitRuntimeException(IOException cause) {
        super(cause);
    }
}
