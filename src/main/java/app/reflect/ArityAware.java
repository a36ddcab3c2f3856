package app.reflect;

import app.base.Operation;

/**
 * The common interface for all function objects and lamdas.
 */

public interface ArityAware extends Operation {
    /**
     * The number of parameters. TypeCastsKt checks this before its fixed-arity interfaces.
     */
    int getArity();
}
