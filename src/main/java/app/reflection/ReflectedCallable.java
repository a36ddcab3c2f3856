package app.reflection;

/**
 * The reflected form of a function or a property.
 */
public interface ReflectedCallable {
}
