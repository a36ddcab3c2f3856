package app.reflection;

/**
 * The reflected form of a function.
 */
public interface ReflectedFunction extends ReflectedCallable {
}
