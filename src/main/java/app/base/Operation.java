package app.base;

/**
 * The common type of every function object: lambdas, function references and the operation
 * interfaces of app.functions.
 */
public interface Operation {
}
