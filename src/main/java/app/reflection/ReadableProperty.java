/*
 * Both methods return Object, so callers cast the value they read.
 */
package app.reflection;

/**
 * A property that can be read; invoking it with no arguments reads it too.
 */
public interface ReadableProperty extends ReflectedProperty {

    Object get();

    Object invoke();
}
