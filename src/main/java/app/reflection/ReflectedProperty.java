package app.reflection;

/**
 * The reflected form of a property.
 */
public interface ReflectedProperty extends ReflectedCallable {
}
