package app.functions;

import app.base.Operation;

/**
 * A function that takes 1 argument.
 *
 * @param <T> the type of the argument.
 * @param <R> the type of the result of the function.
 */

public interface UnaryOperation<T, R> extends Operation {
    /**
     * Applies the function to its only argument.
     */
    R invoke(T t);
}
