package app.functions;

import app.base.Operation;

/**
 * A function that takes 2 arguments.
 *
 * @param <T1> the type of the first argument.
 * @param <T2> the type of the second argument.
 * @param <R>  the type of the result of the function.
 */

public interface BinaryOperation<T1, T2, R> extends Operation {
    /**
     * Arguments are taken in declaration order.
     */
    R invoke(T1 p1, T2 p2);
}
