package app.functions;

import app.base.Operation;

/**
 * A function that takes no argument.
 *
 * @param <R> the type of the result of the function.
 */

public interface NullaryOperation<R> extends Operation {
    /**
     * Computes the result.
     */
    R invoke();
}
